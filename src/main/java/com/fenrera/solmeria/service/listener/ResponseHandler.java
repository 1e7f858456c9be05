/*
 * Callback that receives a StickerEvent through onResponse.
 */
package com.fenrera.solmeria.service.listener;

import com.fenrera.solmeria.common.event.StickerEvent;

public interface ResponseHandler
{
	void onResponse(StickerEvent response);
}
