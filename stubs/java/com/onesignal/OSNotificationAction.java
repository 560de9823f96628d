/* Stand-in for the OneSignal push SDK (not served here): how a notification was opened. */
package com.onesignal;

public final class OSNotificationAction {
    public enum ActionType {
        Opened, ActionTaken
    }

    public final ActionType type;
    /** The id of the pressed button, or null when the notification itself was opened. */
    public final String actionID;

    OSNotificationAction(String actionID) {
        this.type = actionID == null ? ActionType.Opened : ActionType.ActionTaken;
        this.actionID = actionID;
    }
}
