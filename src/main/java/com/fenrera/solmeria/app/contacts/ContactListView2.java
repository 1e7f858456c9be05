package com.fenrera.solmeria.app.contacts;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;

import java.util.List;

/**
 * View driven by ContactListPresenter. Navigation takes names: lower-case usernames for chat,
 * profile and room, display names for gifts and stickers.
 */
public interface ContactListView2 extends ContextProvider {

    /**
     * Store the new contact list.
     *
     * @param contacts List of contact items.
     */
    void showContacts(@NonNull List<Contact> contacts);

    /**
     * Present a gift sheet for the specified user or room.
     *
     * @param name Room or user name.
     */
    void sendGift(@NonNull String name);

    /**
     * Present a sticker sheet for the specified user or room.
     *
     * @param name Room or user name.
     */
    void sendSticker(@NonNull String name);

    /**
     * Show a chat dialog with the specified user.
     *
     * @param userName User name.
     */
    void openChat(@NonNull String userName);

    /**
     * Present error caused by the room request.
     *
     * @param message Custom error.
     */
    void showError(@NonNull String message);

    /**
     * Display the chat room list.
     */
    void openChatRoomList();

    /**
     * Present a room screen.
     */
    void openRoom(@NonNull String roomName);

    /**
     * Display the user profile.
     *
     * @param userName User name.
     */
    void openProfile(@NonNull String userName);
}
