// Stand-in of the browser core engine's core of a web view (not part of 003_smtt): the
// description of a focused text field it hands the IME.
package com.tencent.smtt.webkit;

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
}
