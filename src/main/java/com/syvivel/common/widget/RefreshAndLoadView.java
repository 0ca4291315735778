/*
 * Wraps a RecyclerView in a swipe-down refresh layout and adds a pull-up footer that loads more
 * items. Pulling down is handled by the SwipeRefreshLayout, which passes the gesture to the
 * refresh listener. Pulling up at the list bottom is tracked by doOnTouch, which stretches the
 * footer with the finger. On release the footer animates either back to zero or down to a 45dp
 * loading bar, and the loading bar fires the load listener. The touch-start fields and the footer
 * height are shared between the touch handler and the animation, and setRefreshing(false) and
 * setLoading(false) hide the indicators once the caller's work is done.
 */
package com.syvivel.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvivel.common.R;
import com.syvivel.common.utils.DensityUtils;
import com.syvivel.common.utils.ViewUtil;

/**
 * 下拉刷新 上拉加载处理
 */
public class RefreshAndLoadView extends RelativeLayout {

    private RecyclerView rlv;
    private SwipeRefreshLayout srv;
    private RelativeLayout rlyBottom;
    private TextView tvLoading;
    private ProgressBar pbLoading;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    public RefreshAndLoadView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadView(Context context,AttributeSet attributeSet) {
        this(context, attributeSet,0);
    }

    public RefreshAndLoadView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The layout is attached to this view before initView runs, because findViewById only
        // finds the inflated children after that.
        inflate(context, R.layout.refresh_load_layout,this);
        initView();
    }

    private void initView(){
        rlv = findViewById(R.id.rlv);
        srv = findViewById(R.id.srl);
        rlyBottom = findViewById(R.id.rly_bottom);
        tvLoading = findViewById(R.id.tv_loading);
        pbLoading = findViewById(R.id.pb_loading);
        initStv();
        initListener();
    }

    private void initStv(){
        // 设置下拉刷新的按钮的颜色
        srv.setColorSchemeResources(R.color.app_title_color, R.color.app_title_color, R.color.app_title_color, R.color.app_title_color);
        srv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
    }

    private void doRefresh(){
        // With no listener the spinner is stopped at once, so it does not stay visible.
        if(null == onRefreshListener){
            setRefreshing(false);
        }else{
            onRefreshListener.onRefresh();
        }
    }

    // 设置刷新接口
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener){
        this.onRefreshListener = onRefreshListener;
    }

    // 设置刷新状态
    public void setRefreshing(boolean isRefresh){
        srv.setRefreshing(isRefresh);
    }

    /**
     * Reuses the refresh callback interface, but here its onRefresh means load more.
     */
    private  SwipeRefreshLayout.OnRefreshListener onLoadListener;

    private void doLoad(){
        // With no load listener the footer collapses back to zero instead of staying at loading
        // height.
        if(null == onLoadListener){
            setLoading(false);
        }else{
            onLoadListener.onRefresh();
        }
    }

    // 设置加载接口
    public void setOnLoadListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener){
        this.onLoadListener = onRefreshListener;
    }

    // 设置加载状态
    public void setLoading(boolean isLoading){
        // Passing true pins the footer at 45dp with the progress bar. Passing false animates from
        // the current footer height to 0 in steps of at least 15px, which never calls doLoad
        // because the target is 0.
        if(isLoading){
            tvLoading.setVisibility(GONE);
            pbLoading.setVisibility(VISIBLE);
            setRlyHeight(rlyBottom,DensityUtils.dip2px(45));
        }else{
            startRlyToHeight(15,0,rlyBottom.getHeight());
        }
    }

    /**
     * startHeight is the finger's Y at ACTION_DOWN, startHeightRly is the footer height at that
     * moment, and height is the footer height computed for the latest move, which is used on
     * release.
     */
    private int startHeight,startHeightRly,height;
    private boolean isFirstMove;

    // 注册列表的触摸与滚动监听
    private void initListener(){
        // Both the item-touch interceptor and the plain touch listener feed doOnTouch and return
        // false, so the list still scrolls normally.
        rlv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                doOnTouch(rv,e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        rlv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                doOnTouch(v,event);
                return false;
            }
        });
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the list reaches its bottom it takes focus.
                if(ViewUtil.isRlvBottom(recyclerView)){
                    rlv.setFocusable(true);
                    rlv.setFocusableInTouchMode(true);
                    rlv.requestFocus();
                    rlv.requestFocusFromTouch();
                }
            }
        });
    }

    private boolean isBottomTouch;

    // 触摸事件处理
    private void doOnTouch(View view, MotionEvent motionEvent){
        // This flag is read again on every event, so the direction check below affects only the
        // first move event.
        isBottomTouch = ViewUtil.isRlvBottom(rlv);
        switch (motionEvent.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                startHeight = (int) motionEvent.getY();
                startHeightRly = rlyBottom.getHeight();
                // A tap without a move releases at the footer's current height.
                height = startHeightRly;
                isFirstMove = true;
                break;
            // 移动
            case MotionEvent.ACTION_MOVE:
                // On the first move, a finger that went down or stayed still (difference <= 0)
                // counts as a downward pull, not a pull-up at the bottom.
                if(isFirstMove){
                    isFirstMove = false;
                    // 判断滚动方向
                    if((startHeight - (int) motionEvent.getY()) <= 0){
                        isBottomTouch = false;
                    }
                }
                if(isBottomTouch){
                    // The value is positive when the finger moves up.
                    int moveY = startHeight - (int) motionEvent.getY();
                    int maxY = DensityUtils.dip2px(80);
                    // Beyond 80dp the drag is halved to add resistance. For example, if 80dp is
                    // 240px, a 300px drag gives (300-240)/2+240 = 270px.
                    if(moveY > maxY){
                        moveY = ((moveY-maxY)/2) + maxY;
                    }
                    height = moveY + startHeightRly;
                    // Heights that are not positive are skipped, which leaves the previous layout
                    // height in place.
                    if(height > 0){
                        LayoutParams layoutParams = (LayoutParams) rlyBottom.getLayoutParams();
                        layoutParams.height = height;
                        rlyBottom.setLayoutParams(layoutParams);
                    }
                    pbLoading.setVisibility(GONE);
                    tvLoading.setVisibility(VISIBLE);
                    // Past 45dp the footer prompts that releasing will load more, and below that
                    // the text is empty.
                    if(height > DensityUtils.dip2px(45)){
                        tvLoading.setText("松开加载更多");
                    }else{
                        tvLoading.setText("");
                    }
                }else{
                    setRlyHeight(rlyBottom,0);
                }
                break;
            // 按起开始动画
            case MotionEvent.ACTION_UP:
                if(isBottomTouch){
                    tvLoading.setVisibility(GONE);
                    if(height > DensityUtils.dip2px(45)){
                        pbLoading.setVisibility(VISIBLE);
                        // Shrinks the footer to the 45dp loading height in steps of at least 45px,
                        // and doLoad runs when it arrives.
                        startRlyToHeight(45,DensityUtils.dip2px(45),height);
                    }else{
                        // A pull that is too short collapses the footer to 0 without loading.
                        startRlyToHeight(15,0,height);
                    }
                }
                break;
        }
    }

    /**
     * Each step posts a runnable 1ms later and sets the current height. It then schedules the next
     * step with the height reduced by height/15 or minIteam, whichever is larger. For example,
     * height 300 with minIteam 45 and minHeight 135 gives 300, 255, 210 and 165; then 120 is at or
     * under 135, so the footer is set to 135 and doLoad runs.
     */
    private void startRlyToHeight(final int minIteam, final int minHeight, final int height){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setRlyHeight(rlyBottom,height);
                int item = height/15;
                if(item < minIteam) item = minIteam;
                int newHeight = height - item;
                if(newHeight > minHeight){
                    startRlyToHeight(minIteam,minHeight,newHeight);
                }else{
                    setRlyHeight(rlyBottom,minHeight);
                    // Only a target above 0, the loading height, triggers a load, so collapsing to
                    // 0 does not.
                    if(minHeight > 0) {
                        doLoad();
                    }
                }
            }
        };
        // The Handler is bound to the calling thread's looper, so every step runs on the same
        // thread as the touch events.
        Handler handler = new Handler();
        handler.postDelayed(runnable,1);
    }

    private void setRlyHeight(RelativeLayout relativeLayout,int height){
        // The cast requires the footer's parent to be a RelativeLayout.
        LayoutParams layoutParams = (LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.height = height;
        relativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Exposes the inner list so callers can configure it, for example by setting its adapter.
     */
    public RecyclerView getRlv() {
        return rlv;
    }
}
