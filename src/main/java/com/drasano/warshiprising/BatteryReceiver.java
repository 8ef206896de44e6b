/*
 * Receives battery-changed broadcasts and passes the charge as a whole percentage to
 * SDKInfo.SetBatteryLevel.
 */
package com.drasano.warshiprising;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.games.HZ.SDK.SDKInfo;

class BatteryReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {              
        Bundle bundle = intent.getExtras();
        
        // Bundle.getInt returns 0 when the key is absent.
        int level = bundle.getInt("level");
        
        int scale = bundle.getInt("scale");
    
        // Integer division truncates the result. For example, level 7 and scale 9 give 700/9 = 77.
        SDKInfo.SetBatteryLevel(level*100/scale);
    }
     
}
