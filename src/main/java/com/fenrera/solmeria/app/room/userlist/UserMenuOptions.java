package com.fenrera.solmeria.app.room.userlist;

/**
 * Which items the room user menu offers, decided by UserListPresenter2.refreshMenu and read by
 * UserListDialog. The constructor takes the flags in the menu's option order.
 */
public class UserMenuOptions {

    private final boolean viewProfile;
    private final boolean openChat;
    private final boolean sendGift;
    private final boolean sendStickerPack;
    private final boolean removeContact;
    private final boolean addContact;
    private final boolean turnOffVideo;
    private final boolean watchVideo;
    private final boolean reportAbuse;
    private final boolean cancelIgnore;
    private final boolean ignoreUser;
    private final boolean kick;
    private final boolean ban;
    private final boolean unpunish;
    private final boolean punish;
    private final boolean unblockMic;
    private final boolean blockMic;

    public UserMenuOptions(boolean viewProfile, boolean openChat, boolean sendGift, boolean sendStickerPack,
            boolean removeContact, boolean addContact, boolean turnOffVideo, boolean watchVideo,
            boolean reportAbuse, boolean cancelIgnore, boolean ignoreUser, boolean kick,
            boolean ban, boolean unpunish, boolean punish, boolean unblockMic,
            boolean blockMic) {
        this.viewProfile = viewProfile;
        this.openChat = openChat;
        this.sendGift = sendGift;
        this.sendStickerPack = sendStickerPack;
        this.removeContact = removeContact;
        this.addContact = addContact;
        this.turnOffVideo = turnOffVideo;
        this.watchVideo = watchVideo;
        this.reportAbuse = reportAbuse;
        this.cancelIgnore = cancelIgnore;
        this.ignoreUser = ignoreUser;
        this.kick = kick;
        this.ban = ban;
        this.unpunish = unpunish;
        this.punish = punish;
        this.unblockMic = unblockMic;
        this.blockMic = blockMic;
    }

    public boolean canViewProfile() {
        return viewProfile;
    }

    public boolean canOpenChat() {
        return openChat;
    }

    public boolean canSendGift() {
        return sendGift;
    }

    public boolean canSendStickerPack() {
        return sendStickerPack;
    }

    public boolean canRemoveContact() {
        return removeContact;
    }

    public boolean canAddContact() {
        return addContact;
    }

    public boolean canTurnOffVideo() {
        return turnOffVideo;
    }

    public boolean canWatchVideo() {
        return watchVideo;
    }

    public boolean canReportAbuse() {
        return reportAbuse;
    }

    public boolean canCancelIgnore() {
        return cancelIgnore;
    }

    public boolean canIgnoreUser() {
        return ignoreUser;
    }

    public boolean canKick() {
        return kick;
    }

    public boolean canBan() {
        return ban;
    }

    public boolean canUnpunish() {
        return unpunish;
    }

    public boolean canPunish() {
        return punish;
    }

    public boolean canUnblockMic() {
        return unblockMic;
    }

    public boolean canBlockMic() {
        return blockMic;
    }
}
