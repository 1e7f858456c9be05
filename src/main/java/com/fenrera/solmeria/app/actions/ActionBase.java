package com.fenrera.solmeria.app.actions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.pages.BaseActivity;

/**
 * The options menu of a page: the menu resource to inflate and, for each item id, the action that
 * runs when the item is picked. Subclasses register their actions in registerActions; extras set
 * beforehand are handed to the action.
 */
public abstract class ActionBase {

    @NonNull
    private final BaseActivity activity;
    private final int menuResource;
    @NonNull
    private final SparseArray<Class<? extends IAction>> actions = new SparseArray<>();
    @NonNull
    private Bundle extras = new Bundle();

    public ActionBase(@NonNull BaseActivity activity, int menuResource) {
        this.activity = activity;
        this.menuResource = menuResource;
        registerActions();
    }

    protected abstract void registerActions();

    public int getMenuResource() {
        return menuResource;
    }

    protected void register(int itemId, @NonNull Class<? extends IAction> action) {
        actions.put(itemId, action);
    }

    public void setExtras(@NonNull Bundle extras) {
        this.extras = extras;
    }

    /**
     * Runs the action registered for the item; false when none is registered.
     */
    public boolean handleAction(int itemId) throws ActionException {
        Class<? extends IAction> actionClass = actions.get(itemId);
        if (actionClass == null) {
            return false;
        }
        final IAction action;
        try {
            action = actionClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new ActionException(e.getMessage(), e);
        }
        return action.perform(activity, extras);
    }
}
