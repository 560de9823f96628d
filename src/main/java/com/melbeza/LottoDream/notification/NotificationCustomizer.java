/*
 * Singleton NotificationCompat.Extender that gives each notification it extends a large icon
 * decoded from R.drawable.ic_notification and a fixed accent color, using the application context
 * to reach resources.
 */
package com.melbeza.LottoDream.notification;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.melbeza.LottoDream.MyApplication;
import com.melbeza.LottoDream.R;

import java.math.BigInteger;

import kotlin.jvm.internal.Intrinsics;

final class NotificationCustomizer implements NotificationCompat.Extender {
	
	public static final NotificationCustomizer instance;

	@Override
	public NotificationCompat.Builder extend(NotificationCompat.Builder notifBuilder) {
		// Integer.parseInt would overflow on this eight-digit hex value, so it is parsed through
		// BigInteger; intValue at setColor keeps the low 32 bits as a signed int.
		BigInteger bigInteger = new BigInteger("FF0000FF", 16);
		Context context = MyApplication.getAppContext();
		Intrinsics.checkExpressionValueIsNotNull(context, "MyApplication.getContext()");
		notifBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification));
		notifBuilder.setColor(bigInteger.intValue());

		return notifBuilder;
	}
	
	private NotificationCustomizer() {
	}
	
	static {
		instance = new NotificationCustomizer();
	}
}
