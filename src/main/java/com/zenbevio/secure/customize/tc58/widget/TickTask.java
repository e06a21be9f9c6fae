/*
 * Timer task that on each run sends a message with what 1 to the given handler, so the dot update
 * runs on the handler's thread and not on the timer's.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class TickTask extends TimerTask {
    
    
    final LLLoadingProgressDialog dialog;
    
    private final Handler handler;
    
    TickTask(LLLoadingProgressDialog dialog,Handler handler){
        super();
        this.dialog = dialog;
        this.handler = handler;
    }
    
    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.handler.sendMessage(message);
    }
}
