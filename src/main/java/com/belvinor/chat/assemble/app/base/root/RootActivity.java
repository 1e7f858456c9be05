/*
 * Hosts the app's root screen: it builds a RootComponent, then in onCreate wires a RootNavigator
 * and a set of presenters from that component and the shared AppComponent, registering each with
 * addPresenter. The launch intent and later new intents go to the navigator, which also serves as
 * the deep-link processor once onCreate has run. onStart registers the activity with the app-wide
 * tracker, and onDestroy unregisters it and detaches it from the ads manager that onCreate
 * attached it to. Profile visibility callbacks are forwarded to the profile presenter, and two
 * inner listener classes relay pro-status changes and room-unlock errors.
 */
package com.belvinor.chat.assemble.app.base.root;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.b.a.a.q;
import com.b.a.j;
import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.assemble.app.base.presenter.ActivityPresenter;
import com.belvinor.chat.assemble.app.navigation.NavigationChild;
import com.belvinor.chat.assemble.presentation.feature.FeaturePresenter;
import com.belvinor.chat.assemble.presentation.home.HomePresenter;
import com.belvinor.chat.assemble.presentation.profile.my.MyProfileFragment;
import com.belvinor.chat.assemble.presentation.profile.my.MyProfilePresenter;
import com.belvinor.chat.assemble.presentation.room.ui.unlock.RoomUnlockPresenter;
import com.belvinor.chat.assemble.presentation.room.ui.userlist.UserListContainerFragment;
import com.belvinor.chat.common.data.provider.DefaultDataProvider;
import com.belvinor.chat.data.android.activity.ActivityHolder;
import com.belvinor.chat.data.deeplink.DeepLinkFactory;
import com.belvinor.chat.data.deeplink.DeepLinkProcessor;
import com.belvinor.chat.data.deeplink.DeepLinkSerializer;
import com.belvinor.chat.data.source.ChatDataSource;
import com.belvinor.chat.domain.userinfo.ProStatus;
import com.belvinor.chat.uicommon.BaseActivity;
import com.belvinor.chat.uicommon.ResourceProvider;
import com.belvinor.chat.uicommon.component.BaseComponent;
import com.belvinor.chat.uicommon.util.DeviceUtils;
import com.belvinor.chat.utils.IntentUtils;

import java.lang.reflect.Field;

public class RootActivity extends BaseActivity
        implements MyProfileFragment.Callbacks, UserListContainerFragment.UserListPresenterView, DeepLinkProcessor.Provider {

    private static final int THEME = AppResources.StyleRes.Theme_Common;

    /**
     * Created in onCreate; getDeepLinkProcessor returns this field, so it is null if asked before
     * onCreate has run.
     */
    private RootNavigator navigator;
    private HomePresenter homePresenter;
    /**
     * Kept as a field so onProfileShown and onProfileHidden can reach the presenter created in
     * onCreate.
     */
    private MyProfilePresenter myProfilePresenter;

    @Override
    protected BaseComponent onCreateComponent() {
        // Every (RootComponent) cast of getComponent() in this class relies on the component being
        // the RootComponent returned here by createComponent.
        return createComponent();
    }

    private static Intent putSignUpReminderId(int signUpReminderId, Intent intent) {
        return intent.putExtra(Extras.EXTRA_SIGN_UP_REMINDER_ID, signUpReminderId);
    }

    /**
     * Passes newIntent's result to b with a lambda that stores the reminder id under
     * EXTRA_SIGN_UP_REMINDER_ID.
     */
    public static j<Intent> createIntent(Context context, int signUpReminderId) {
        return newIntent(context).b(intent -> {
            return putSignUpReminderId(signUpReminderId, intent);
        });
    }

    public static j<Intent> createIntent(Context context, NavigationChild child) {
        // Same as the reminder overload, except the lambda stores the NavigationChild under
        // EXTRA_CHILD, which requires NavigationChild to be Parcelable or Serializable for
        // putExtra to accept it.
        return newIntent(context).b((q<Intent, Intent>) intent -> {
            return putChild(child, intent);
        });
    }

    private static Intent putChild(NavigationChild child, Intent intent) {
        return intent.putExtra(Extras.EXTRA_CHILD, child);
    }

    public static j<Intent> newIntent(Context context) {
        return IntentUtils.getLaunchIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the ads config from the root component; the matching detach is in onDestroy.
        com.belvinor.chat.assemble.presentation.ads.AdsManager.getInstance().attach(this, ((RootComponent) getComponent()).getAdsConfig());

        enableHardwareAcceleration();

        com.belvinor.chat.assemble.app.di.AppComponent appComponent = com.belvinor.chat.assemble.app.di.AppComponent.getInstance();

        // This single DeepLinkStore is passed both to the navigator and to the DeepLinkParser, so
        // both work on the same store object.
        com.belvinor.chat.data.deeplink.DeepLinkStore deepLinkHandler = new com.belvinor.chat.data.deeplink.DeepLinkStore();

        ChatDataSource chatDataSource = ChatDataSource.getInstance();

        // chatDataSource fills two constructor parameters with the same object, and getPresenter()
        // supplies the activity presenter held by the root component.
        navigator = new RootNavigator(appComponent.getStartupModel(),
                                          appComponent.getNavigationModel(),
                                          ((RootComponent) getComponent()).getScreenRouter(),
                                          ((RootComponent) getComponent()).getDialogRouter(),
                                          ((RootComponent) getComponent()).getFragmentRouter(),
                                          appComponent.getAccountModel(),
                                          chatDataSource,
                                          chatDataSource,
                                          new ActivityHolder(this),
                                          deepLinkHandler,
                                          new com.belvinor.chat.assemble.app.di.deeplink.DeepLinkParser(deepLinkHandler, new DeepLinkSerializer()),
                                          getPresenter(),
                                          new DeepLinkFactory());

        addPresenter(navigator);

        addPresenter(homePresenter = new HomePresenter(appComponent.getNavigationModel(), getPresenter()));
        // ProStatusListener forwards this presenter's pro-status and profile-update events to the
        // activity presenter.
        addPresenter(myProfilePresenter = new MyProfilePresenter(new DefaultDataProvider(),
                                                ((RootComponent) getComponent()).getProfileRouter(),
                                                chatDataSource,
                                                getPresenter(),
                                                new ProStatusListener()));
        // ErrorDialogListener turns room-unlock errors into an alert dialog on this activity.
        addPresenter(new RoomUnlockPresenter(appComponent.getRoomUnlockModel(),
                                                                                          new ResourceProvider(this),
                                                                                          new ErrorDialogListener()));
        addPresenter(new FeaturePresenter(appComponent.getFeatureModel(), getPresenter()));
        addPresenter(new com.belvinor.chat.assemble.presentation.status.StatusPresenter(new DefaultDataProvider(),
                                                              appComponent.getStatusModel(),
                                                              getPresenter()));
        addPresenter(new com.belvinor.chat.assemble.presentation.banner.BannerPresenter(((RootComponent) getComponent()).getBannerModel(),
                                                              ((RootComponent) getComponent()).getBannerStorage(),
                                                              ((RootComponent) getComponent()).getDialogRouter(),
                                                              new com.belvinor.chat.assemble.presentation.banner.BannerMapper(),
                                                              ((RootComponent) getComponent()).getScheduler()));
        addPresenter(new com.belvinor.chat.assemble.support.SupportPresenter(((RootComponent) getComponent()).getSupportModel(), getPresenter()));

        int flags = getIntent().getFlags();
        // Android sets FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY when the task is reopened from the
        // recents list, which re-delivers the intent the task was started with.
        boolean launchedFromHistory = (flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;

        // The first argument is true only for a fresh creation not reopened from recents: a normal
        // first launch passes true, while a rotation (savedInstanceState non-null) or a recents
        // relaunch passes false.
        navigator.a(savedInstanceState == null && !launchedFromHistory, getIntent());
    }

    @Override
    public boolean isTablet() {
        return DeviceUtils.isTablet(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents delivered to the running instance go to the navigator's single-argument
        // overload, without the fresh-launch flag.
        navigator.a(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered on every start; the only unregister is in onDestroy.
        com.belvinor.chat.assemble.app.di.AppComponent.getInstance().getActivityTracker().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        com.belvinor.chat.assemble.app.di.AppComponent.getInstance().getActivityTracker().unregister(this);
        com.belvinor.chat.assemble.presentation.ads.AdsManager.getInstance().detach(this);
    }

    protected RootComponent createComponent() {
        return new RootComponent(this);
    }

    @Override
    public void onProfileShown() {
        myProfilePresenter.onShown();
    }

    @Override
    public void onProfileHidden() {
        myProfilePresenter.onHidden();
    }

    public ActivityPresenter getPresenter() {
        // Reads the presenter from the component on each call and throws ClassCastException if it
        // is not an ActivityPresenter.
        return (ActivityPresenter) ((RootComponent) getComponent()).getActivityPresenter();
    }

    @Override
    public DeepLinkProcessor getDeepLinkProcessor() {
        // The navigator doubles as the deep-link processor, so this returns null until onCreate
        // has assigned it.
        return navigator;
    }

    @Override
    protected void onSetContentView() {
        setContentView(AppResources.LayoutRes.navigation_activity);
    }

    private void enableHardwareAcceleration() {
        try {
            Class<?> windowManClass = WindowManager.LayoutParams.class;
            // The constant is read by reflection, so any failure to find or read it lands in the
            // catch below.
            Field field = windowManClass.getField("FLAG_HARDWARE_ACCELERATED");
            int flags = field.getInt(null);
            // Passing the flag as both value and mask changes only that bit of the window flags.
            getWindow().setFlags(flags, flags);
        } catch (Throwable ignored) {
            // The window is left unchanged when the flag cannot be read
        }
    }

    public String describe(Class targetClass) {
        return ((RootComponent) getComponent()).getClassNameRetriever().retrieve(targetClass);
    }

    /**
     * Inner (non-static) so it can call the outer activity's getPresenter.
     */
    private class ProStatusListener implements MyProfilePresenter.Listener {
        @Override
        public void onProStatusChanged(ProStatus status) {
            getPresenter().onProStatusChanged(status);
        }

        @Override
        public void onProfileUpdated() {
            getPresenter().onProfileUpdated();
        }
    }

    private class ErrorDialogListener implements RoomUnlockPresenter.ErrorListener {
        @Override
        public void showError(int titleStringId, String errorString) {
            // The dialog's context is the outer activity, reached through RootActivity.this.
            AlertDialog.Builder builder = new AlertDialog.Builder(RootActivity.this);
            builder.a(titleStringId)
                    .b(errorString)
                    .a(AppResources.StringRes.ok, RootActivity.ErrorDialogListener::onOkClicked)
                    .b()
                    .show();
        }

        // Nothing to do besides closing the dialog
        private static void onOkClicked(DialogInterface dialog, int which) { }
    }

    /**
     * Keys for intent extras; only EXTRA_SIGN_UP_REMINDER_ID and EXTRA_CHILD are written by this
     * class.
     */
    public interface Extras {
        String EXTRA_SIGN_UP_REMINDER_ID = "extra_sign_up_reminder_id";
        String EXTRA_CHILD = "extra_child";

        String USER_NAME = "user_name";
        String ROOM_NAME = "room_name";
        String CAMPAIGN_PARAMS = "campaign_params";
        String FROG_CAST_ID = "frog_cast_id";
        String AUTO_LOGIN = "auto_login";
        String JSON_DEEP_LINK = "json_deep_link";
        String IN_APP_TRIGGER_EVENT = "in_app_trigger_event";
    }
}
