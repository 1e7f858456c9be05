/*
 * Kinds of notification named in the show and cancel intents, where one is stored as a
 * Serializable extra.
 */
package com.fenrera.solmeria.notification;

enum NotificationType {
	P2P,
	ROOM,
	NEW_IM,
	NEW_GIFT,
	NEW_STICKER_SET,
	PRO_STATUS,
	EXTREME_STATUS,
	VERIFY_PRO_MESSAGE,
	FROGCAST_MESSAGE,
	SEND_DEBUG_LOGS,
	ALL
}
