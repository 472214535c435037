/*
 * Broadcast receiver with an empty onReceive, so any broadcast delivered to it is ignored.
 */
package jp.co.obraria.android.magicaldays;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MagicalDaysInstalledBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
