/*
 * An empty subclass; all its behaviour comes from UnityPlayerNativeActivity.
 */
package com.drasano.warshiprising;

public class UnityPlayerActivity extends UnityPlayerNativeActivity 
{
    
}
