/*
 * Wraps a DownloadProgressButton; the constructor stores it in a static field, so each new event
 * replaces the earlier button.
 */
package com.example.administrator.mymuguapplication.event;

import com.example.administrator.mymuguapplication.task.DownloadProgressButton;

public class LoadButtonEvent {
    public static DownloadProgressButton button;

    public LoadButtonEvent(DownloadProgressButton button){
        this.button = button;
    }
}
