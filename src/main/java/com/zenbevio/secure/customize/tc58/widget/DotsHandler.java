/*
 * Animates a loading label: each message with what 1, sent by TickTask, advances a counter and
 * shows one, two or three dots in turn, padded to three characters so the label keeps its width.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

class DotsHandler extends Handler {
    
    private final TextView textView;
    private int dotCount = 0;
    
    
    DotsHandler(LLLoadingProgressDialog dialog,TextView textView){
        super();
        this.dialog = dialog;
        this.textView = textView;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The post-increment formats the old count, so the first tick shows one dot; the
                // case then falls through to the empty default.
                this.textView.setText(formatDots(this.dotCount ++));
            default:
        }
        super.handleMessage(msg);
    }
    
    // Cycles through one, two and three dots, padded to a fixed width
    private String formatDots(int dotCount){
        
        int count = dotCount % 3;
        StringBuffer buffer = new StringBuffer();
        if(count ==0){
            buffer.append(".  ");
        }else if(count ==1){
            buffer.append(".. ");
        }else{
            buffer.append("...");
        }
        return buffer.toString();
    }
    
    final LLLoadingProgressDialog dialog;
}
