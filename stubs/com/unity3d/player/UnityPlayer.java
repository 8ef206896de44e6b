package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view, which no registry serves: a plain FrameLayout with
 * only the members this project calls. The engine itself is not rebuilt; UnitySendMessage logs what
 * the game would receive under the tag "Unity".
 */
public class UnityPlayer extends FrameLayout
{
    private final Bundle settings = new Bundle();

    public UnityPlayer(Activity activity)
    {
        super(activity);
    }

    public Bundle getSettings()
    {
        return settings;
    }

    public void pause()
    {
        Log.i("Unity", "pause");
    }

    public void resume()
    {
        Log.i("Unity", "resume");
    }

    public void quit()
    {
        Log.i("Unity", "quit");
    }

    public void configurationChanged(Configuration newConfig)
    {
    }

    public void windowFocusChanged(boolean hasFocus)
    {
    }

    public boolean injectEvent(InputEvent event)
    {
        return true;
    }

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
