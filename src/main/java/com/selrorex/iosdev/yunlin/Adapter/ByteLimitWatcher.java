/*
 * Caps the UTF-8 byte length of an EditText's text while it is edited, and forwards each
 * TextWatcher callback to an optional wrapped watcher. On an insertion, onTextChanged cuts
 * characters from the end of the inserted span until the text fits. It then writes the text back
 * and places the cursor after the kept part.
 */
package com.selrorex.iosdev.yunlin.Adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ByteLimitWatcher implements TextWatcher {

    private int byteLength;
    private EditText editText;
    private TextWatcher watcher;

    /**
     * @param editText EditText控件实例
     * @param watcher 如果需要重写<code>TextWatcher</code>接口，将其实例传递进来；
     *                同时，由于本方法已重写该接口，因此所需的其他两个方法也应在
     *                传递的实例中重写。
     * @param byteLength 限制输入的字节数
     */
    public ByteLimitWatcher(EditText editText, TextWatcher watcher, int byteLength){
        this.editText = editText;
        this.watcher = watcher;
        // Zero or less becomes 0, which onTextChanged treats as no limit.
        this.byteLength = byteLength <= 0 ? 0 : byteLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if(watcher != null){
            watcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s != null){
            if(count > 0){
                try {
                    if(byteLength > 0){
                        // Drop characters from the end of the inserted part until the text fits the byte limit
                        int i = count;
                        while(true){
                            String temp = s.toString().substring(0, start+i) +
                                    s.toString().substring(start+count);
                            // With limit 4 and "中文" inserted after "ab" at start 2: i = 2 gives 8
                            // bytes, i = 1 gives 5 bytes, and i = 0 gives "ab" at 2 bytes, so the
                            // text becomes "ab" with the cursor at 2.
                            if(temp.getBytes("utf-8").length > byteLength && i-- > 0){
                                continue;
                            }
                            // setText fires this watcher again; that call finds the text within
                            // the limit and changes nothing.
                            if(!temp.equals(s.toString())){
                                editText.setText(temp);
                                editText.setSelection(i+start);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(watcher != null){
            watcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(watcher != null){
            watcher.afterTextChanged(s);
        }
    }
}
