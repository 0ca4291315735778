package com.syvivel.sniffingmaster.core.glide.base;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests checks for; it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
