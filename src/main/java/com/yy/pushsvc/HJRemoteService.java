/*
 * Runs as a started-only Android service that turns push-related intents into broadcasts,
 * notifications or activity launches, depending on which extra the start intent carries. A
 * clicked-notification intent has its message ID rebroadcast, first to this app's own action and
 * then optionally to a push-service package, before the real intent is launched. A notification
 * command is checked field by field and passed to the Notifier built in onCreate. A custom push
 * message goes through sendBroadcastToMyReceiver, which first restores this package's listed
 * receivers that report disabled.
 */
package com.yy.pushsvc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.util.ArrayList;

public class HJRemoteService  extends Service {
    /**
     * 处理通知的对象
     *
     */
    private Notifier notificationHelper = null;

    /**
     * @param componentName
     * @return 1, component is default or enabled
     *  0, component is disabled
     *  -1, invalid component or unknown setting
     */
    private int checkReceiverDisabled(ComponentName componentName) {
        // Stays -1 for a null component and for any setting other than default, enabled or
        // disabled, so callers can tell "unknown" apart from "disabled".
        int iRet = -1;

        if(null == componentName) {
            Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.checkAppReceiverIsDisable invalid");
            return iRet;
        }

        // Default is counted as enabled without looking at what the manifest declares for the
        // component.
        int iSetting = getApplicationContext().getPackageManager().
                getComponentEnabledSetting(componentName);
        if(iSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || iSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.checkAppReceiverIsDisable " + componentName.toString() + " is default or enabled");
            iRet = 1;
        }
        else if(iSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.checkAppReceiverIsDisable " + componentName.toString() + " is disabled");
            iRet = 0;
        }
        else {
            Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.checkAppReceiverIsDisable setting unknown");
        }

        // Callers act only on 0, so enabled and unknown components are left as they are.
        return iRet;
    }


    /**
     * 将消息发送给本App下有效的Receiver
     *
     * @param msgIntent
     * Intent, 内容为应用接收消息的类对象
     */
    private final void sendBroadcastToMyReceiver(Intent msgIntent) {
        // The logged action is built the same way as the broadcast action below, so the log shows
        // where the message will go.
        Logger.getInstance().
                log(LogLevel.INFO, "HJRemoteService.sendBroadcastToMyReceiver pkg name="
                        + getPackageName() + ", action="
                        + ServiceNames.buildAppPackageName(AppUtil.getAppKey(this.getApplicationContext())));
        try {
            // The cast to ArrayList is checked here, and the element casts happen during iteration
            // in tryEnableAppReceivers, inside this try; any failure is only logged and the
            // broadcast below still goes out.
            ArrayList<ComponentName> componentNames = (ArrayList<ComponentName>)msgIntent.
                    getSerializableExtra("AppReceivers");
            if(null != componentNames && componentNames.size() > 0) {
                tryEnableAppReceivers(componentNames);
            }
        }
        catch (Exception e) {
            Logger.getInstance().
                    log(LogLevel.WARN, "HJRemoteService.sendBroadcastToMyReceiver failed to try enable receivers");
        }

        // The action comes from the app key and setPackage limits delivery to receivers in this
        // package. putExtras copies every extra of the incoming intent, including the receiver
        // list and the message type.
        Intent intent = new Intent(ServiceNames.buildAppPackageName(AppUtil.getAppKey(getApplicationContext())));
        intent.setPackage(getPackageName());
        intent.putExtras(msgIntent);
        // Sent only after the enable attempt, so receivers just reset to their default state are
        // in place before the broadcast.
        getApplicationContext().sendBroadcast(intent);
    }


    /**
     * 重新启用被禁用的接收者
     *
     * @param componentNames
     */
    private void tryEnableAppReceivers(ArrayList<ComponentName> componentNames) {
        Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.tryEnableAppReceivers enter");
        // Repeats the caller's empty check so the method returns early for a null or empty list
        // whoever calls it.
        if(null == componentNames || componentNames.size() <= 0) {
            return;
        }

        for(ComponentName componentName : componentNames) {
            if(null == componentName) {
                continue;
            }
            // Only components whose state reads as 0 (disabled) are reset; null entries are
            // skipped so one bad entry does not stop the rest.
            if(checkReceiverDisabled(componentName) == 0) {
                tryEnableAppReceiver(componentName);
            }
        }
    }


    /**
     * 将本应用的组件恢复为默认启用状态
     *
     * @param componentName
     */
    private void  tryEnableAppReceiver(ComponentName componentName) {
        try {
            // Components outside this app's own package are never changed, even if they appear in
            // the list from the intent.
            if(null == componentName
                    || !getApplicationContext().getPackageName().equals(componentName.getPackageName())) {
                Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.tryEnableAppReceiver invalid");
                return;
            }
            Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.tryEnableAppReceiver try to do");
            // DEFAULT instead of ENABLED hands the state back to the manifest declaration, and
            // DONT_KILL_APP keeps this process running after the change.
            final int newState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
            final int flag = PackageManager.DONT_KILL_APP;
            getApplicationContext().getPackageManager().
                    setComponentEnabledSetting(componentName, newState, flag);
        }
        catch (Exception e) {
            // Errors are logged and swallowed, so one failing component does not stop the loop or
            // the broadcast.
            Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.tryEnableAppReceiver error: "
                    + (null != e ? e.toString() : ""));
        }
    }


    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public final void onCreate() {
        super.onCreate();

        // Configuration is loaded before the Notifier is created, and both happen before any
        // onStartCommand call can use notificationHelper.
        ConfigLoader.loadConfig();

        // 初始化操作
        notificationHelper = new Notifier(getApplicationContext());
    }


    @Override
    public final int onStartCommand(Intent intent,int flags,int startId) {

        Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.onStartCommand");

        // With no intent there is nothing to handle; the service returns without calling stopSelf.
        if(null == intent) {
            return START_NOT_STICKY;
        }
        else if(intent.hasExtra("PushNotificationRealIntent")) { //点击通知进入PushService
            Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.onStartCommand Notification test remote service onStartCommand has real intent");
            // A missing origin intent or a message ID of -1 skips both broadcasts and the activity
            // launch, but stopSelf still runs.
            Intent originIntent = intent.getParcelableExtra("PushNotificationEArgxtraIntent");
            if(null != originIntent) {
                long messageArgMsgId = originIntent.getLongExtra(
                        "PushNotificationArgMsgID", -1);

                if (messageArgMsgId != -1) {
                    // The same intent is reused for two broadcasts. The first is restricted to
                    // this package and uses the app-key action.
                    Intent rawMessage = new Intent();
                    rawMessage.setPackage(getApplicationContext().getPackageName());
                    rawMessage.putExtra("PushBroadcastType",
                            "ClickedNotificationMsgID");
                    rawMessage.putExtra("MsgID", messageArgMsgId);

                    //按照旧模式
                    rawMessage.setAction(ServiceNames.buildAppPackageName(
                            AppUtil.getAppKey(getApplicationContext())));
                    sendBroadcast(rawMessage);

                    //按照新模式
                    int nAppKey = originIntent.getIntExtra("PushNotificationArgAppKey", -1);
                    String sPushSvcPkgName = originIntent.getStringExtra("PushNotificationArgPushSvcPkgName");
                    if((nAppKey != -1) && !ExceptionFormatter.isEmpty(sPushSvcPkgName)) {
                        rawMessage.setPackage(sPushSvcPkgName);
                        // The action becomes the push-service prefix followed by the decimal app
                        // key; for an app key of 5 it is the prefix plus "5".
                        rawMessage.setAction(ServiceNames.getPushServicePrefix() + nAppKey);
                        sendBroadcast(rawMessage);
                    }

                    // The real intent is launched only when it holds a non-null value and the
                    // message ID was found above.
                    Intent realIntent = intent.getParcelableExtra("PushNotificationRealIntent");
                    if(null != realIntent) {
                        startActivity(realIntent);
                    }
                }
            }
            // Stops the service once the click has been handled, whatever the outcome.
            stopSelf();
        }
        else if(intent.hasExtra("PushNotificationCmdType")) {
            String ntfType = intent.getStringExtra("PushNotificationCmdType");
            Intent originIntent = intent.getParcelableExtra("PushNotificationEArgxtraIntent");
            Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.onStartCommand has intent ntfType=" + ntfType + ", intent=" + intent.toString());

            // Four command types are handled. Any other value creates no notification and reaches
            // stopSelf.
            if(ntfType.equals("PushNotificationCmdOnly")) {
                String ticker = intent.getStringExtra("PushNotificationArgTicker");
                String title = intent.getStringExtra("PushNotificationArgTitle");
                String text = intent.getStringExtra("PushNotificationArgText");

                // Ticker, title, text and the origin intent must all be present; otherwise the
                // command is only logged and dropped.
                if(!ExceptionFormatter.isEmpty(ticker) && !ExceptionFormatter.isEmpty(title) &&
                        !ExceptionFormatter.isEmpty(text) && (null != originIntent)) {
                    notificationHelper.sendNotification(ticker, title, text, originIntent);
                }
                else {
                    Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.onStartCommand arg invalie " +
                            "PUSH_NOTIFICAION_CMD_ONLY");
                }
            }
            else if(ntfType.equals("PushNotificationCmdStartActivity")) {
                String ticker = intent.getStringExtra("PushNotificationArgTicker");
                String title = intent.getStringExtra("PushNotificationArgTitle");
                String text = intent.getStringExtra("PushNotificationArgText");
                String classname = intent.getStringExtra("PushNotificationArgActivity");
                String pkgname = intent.getStringExtra("PushNotificationArgPkgName");
                // The payload is not validated and is passed to the Notifier as read, null
                // included.
                byte[] payload = intent.getByteArrayExtra("PushNotificationArgPayload");

                // Beyond the common fields, this command also needs both an activity class name
                // and a package name.
                if(!ExceptionFormatter.isEmpty(ticker) && !ExceptionFormatter.isEmpty(title) &&
                        !ExceptionFormatter.isEmpty(text) && !ExceptionFormatter.isEmpty(classname) &&
                        !ExceptionFormatter.isEmpty(pkgname) && (null != originIntent)) {
                    notificationHelper.sendComponentNotification(ticker, title, text, pkgname, classname, payload, originIntent);
                }
                else {
                    Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.onStartCommand arg invalie " +
                            "PUSH_NOTIFICAION_CMD_START_ACTIVITY");
                }
            }
            else if(ntfType.equals("PushNotificationCmdStartApp")) {
                Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.onStartCommand Notification test remote service onStartCommand to start app");
                String ticker = intent.getStringExtra("PushNotificationArgTicker");
                String title = intent.getStringExtra("PushNotificationArgTitle");
                String text = intent.getStringExtra("PushNotificationArgText");
                String pkgname = intent.getStringExtra("PushNotificationArgPkgName");
                byte[] payload = intent.getByteArrayExtra("PushNotificationArgPayload");

                // This command needs a package name but no activity class.
                if(!ExceptionFormatter.isEmpty(ticker) && !ExceptionFormatter.isEmpty(title) &&
                        !ExceptionFormatter.isEmpty(text) && !ExceptionFormatter.isEmpty(pkgname) &&
                        (null != originIntent)) {
                    notificationHelper.sendPackageNotification(ticker, title, text, pkgname, payload, originIntent);
                }
                else {
                    Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.onStartCommand arg invalie " +
                            "PUSH_NOTIFICAION_CMD_START_APP");
                }
            }
            else if(ntfType.equals("PushNotificationCmdOpenURL")) {
                String ticker = intent.getStringExtra("PushNotificationArgTicker");
                String title = intent.getStringExtra("PushNotificationArgTitle");
                String text = intent.getStringExtra("PushNotificationArgText");
                String url = intent.getStringExtra("PushNotificationArgURL");

                // A URL command also needs a non-empty URL; the URL is the first argument to the
                // Notifier.
                if(!ExceptionFormatter.isEmpty(ticker) && !ExceptionFormatter.isEmpty(title) &&
                        !ExceptionFormatter.isEmpty(text) && !ExceptionFormatter.isEmpty(url) &&
                        (null != originIntent)) {
                    notificationHelper.sendUrlNotification(url, ticker, title, text, originIntent);
                }
                else {
                    Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.onStartCommand arg invalie " +
                            "PUSH_NOTIFICAION_CMD_OPEN_URL");
                }
            }
            // Every command type, handled or not, ends the service here.
            stopSelf();
        }
        else if(intent.hasExtra("PushMessageType")) {
            String msgType = intent.getStringExtra("PushMessageType");
            Logger.getInstance().log(LogLevel.INFO, "HJRemoteService.onStartCommand has intent msgType=" + msgType + ", intent=" + intent.toString());

            // 自定义类型的消息转发给本应用的接收者
            if (null != msgType
                    && msgType
                    .equals("PushCustomMessage")) {
                sendBroadcastToMyReceiver(intent);
            }
            stopSelf();
        }

        // START_NOT_STICKY tells the system not to recreate the service after it is killed, since
        // each start intent is handled in full within this call.
        return START_NOT_STICKY;
    }
}
