// Stand-in of the browser core engine's core of a web view (not part of 003_smtt): the
// description of a focused text field it hands the IME, and its WebCore thread's handler, which is
// the main looper's here (a post runs after the caller returns, in order).
package com.tencent.smtt.webkit;

import android.os.Handler;
import android.os.Looper;

public class WebViewCore {
    public static class TextFieldInitData {
        public int mType;
        public String mLabel;
        public int mMaxLength;
        public boolean mIsSpellCheckEnabled;
        public boolean mIsTextFieldNext;
        public boolean mIsTextFieldPrev;
        public boolean mIsAutoCompleteEnabled;
        public String mId;
        public String mName;
        public String mClass;
    }

    public static void handlerPost(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
