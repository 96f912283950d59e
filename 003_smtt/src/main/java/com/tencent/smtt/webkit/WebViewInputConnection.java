/*
 * Connects an Android input method to an editable field shown in the web view. IME callbacks for
 * commit, compose, delete, selection, editor actions and context-menu actions are forwarded to
 * WebViewClassic and also applied to the local Editable kept by BaseInputConnection, while
 * setTextFromMessage and setSelectionFromMessage change only that local copy. initEditorInfo must
 * run before setupEditorInfo, because it computes the input type, IME options, hint and max length
 * that setupEditorInfo copies out. Deletions are sent as simulated DEL keys and then confirmed by
 * a delayed handler message that polls the local text length; requests that arrive in the meantime
 * are queued in two fields and replayed once the check succeeds.
 */
package com.tencent.smtt.webkit;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.tencent.smtt.util.MttLog;

public class WebViewInputConnection extends BaseInputConnection {
    private static final String LOGTAG_IME = "JInputMethod";
    /**
     * Field kinds compared against initData.mType in initEditorInfo, which picks the input type
     * and IME action for each kind; bePassWordType tests the PASSWORD value.
     */
    private static final int NORMAL_TEXT_FIELD = 0;
    private static final int TEXT_AREA = 1;
    private static final int PASSWORD = 2;
    private static final int SEARCH = 3;
    private static final int EMAIL = 4;
    private static final int NUMBER = 5;
    private static final int TELEPHONE = 6;
    private static final int URL = 7;
    private static final int CONTENT_EDITABLE = 8;
    private static final int PLUGIN = 9;

    /**
     * Operation codes passed as the first argument of commonHandleForIME; this class itself sends
     * REPLACE_TEXT, SET_COMPOSITION, CONFIRM_COMPOSITION and FINISH_COMPOSITION.
     */
    public static final int REPLACE_TEXT = 0;
    public static final int SET_COMPOSITION = 1;
    public static final int CONFIRM_COMPOSITION = 2;
    public static final int FINISH_COMPOSITION = 3;
    public static final int CANCEL_COMPOSITION = 4;
    public static final int SET_SELECTION = 5;
    public static final int DELETE_SELECTION = 6;
    public static final int SELECT_ALL = 7;

    /**
     * Every IME operation is routed through this view, and its handler carries the delayed
     * deletion checks, so it must be non-null for all methods except updateHitTestResult.
     */
    private WebViewClassic mWebViewClassic = null;
    /**
     * These four are computed in initEditorInfo and copied out in setupEditorInfo; until
     * initEditorInfo runs they keep their Java defaults (null or zero).
     */
    private String mHint;
    private int mInputType;
    private int mImeOptions;
    /**
     * A value of zero or below turns off truncation in limitReplaceTextByMaxLength.
     */
    private int mMaxLength;

    private boolean mIsAutoCompleteEnabled;

    private int mInputNodeType;
    /**
     * Only stored and reported here; setSelectionFromMessage resets it to false before applying a
     * selection.
     */
    private boolean mIsSelectionChangedByWebkit = false;
    private boolean mSelectingText = false;
    private boolean mIsComposingText = false;
    /**
     * True from the moment simulated DEL keys are sent until detectWhetherDeleteSurroundingFinish
     * sees the expected length or the measured side become empty; while it is true, new
     * deleteSurroundingText requests are queued instead of sent.
     */
    private boolean mInDeleteProcess = false;
    /**
     * Remembers that the IME's last setSelection had start after end, so getExtractedText can
     * report the range in that same direction even though webkit and the Editable hold it in
     * ascending order.
     */
    private boolean mStartGreaterThanEnd = false;

    /**
     * The last result built by getExtractedText and the request an IME registered for monitoring;
     * updateExtractedText pushes fresh text only when both are set.
     */
    private ExtractedText mExtractedText;
    private ExtractedTextRequest mExtractedTextRequest;

    /**
     * Deletion amounts queued while a previous deletion is still unconfirmed;
     * deleteSurroundingText zeroes them at its start and fills them only when it has to wait.
     */
    private int mNeedDeleteLeftLen;
    private int mNeedDeleteRightLen;

    public String mId;
    public String mName;
    public String mClass;
    private boolean mIsAutoFillable;
    /**
     * Bundle keys under which setupEditorInfo hands the page URL and the field's id, name and
     * class to the IME.
     */
    private static final String KEY_URL = "curl";
    private static final String KEY_ID = "heid";
    private static final String KEY_NAME = "hename";
    private static final String KEY_CLASS = "heclass";
    private static final String KEY_TYPE = "etype";
    
    /**
     * Platform context-menu ids matched in performContextMenuAction; ids without a case there are
     * ignored.
     */
    private static final int ID_SELECT_ALL = android.R.id.selectAll;
    private static final int ID_CUT = android.R.id.cut;
    private static final int ID_COPY = android.R.id.copy;
    private static final int ID_PASTE = android.R.id.paste;
    private static final int ID_COPY_URL = android.R.id.copyUrl;
    private static final int ID_SWITCH_INPUT_METHOD = android.R.id.switchInputMethod;
    private static final int ID_ADD_TO_DICTIONARY = android.R.id.addToDictionary;
    private static final int ID_START_SELECTING_TEXT = android.R.id.startSelectingText;
    private static final int ID_STOP_SELECTING_TEXT = android.R.id.stopSelectingText;

    /**
     * makeEditable goes straight to BaseInputConnection, which then keeps the Editable that the
     * methods here read and modify.
     */
    public WebViewInputConnection(WebViewClassic webView, boolean makeEditable) {
        super(webView.getWebView(), makeEditable);
        mWebViewClassic = webView;
    }

    @Override
    public boolean performEditorAction(int imeActionCode) {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[InputConnection]->performEditorAction");
            Log.d(LOGTAG_IME, "[InputConnection]->performEditorAction action=" + Integer.toString(imeActionCode));
        }
        // Search and Go submit the field by sending an ENTER down/up pair to webkit along with the
        // current local text; Next and Previous move focus through the view hierarchy; any other
        // action goes to the base class.
        switch (imeActionCode) {
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_GO:
                hideSoftKeyboard();
                
                String url = getEditable().toString();
                mWebViewClassic.passToJavaScript(url, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                mWebViewClassic.passToJavaScript(url, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                break;

            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_PREVIOUS:
                // FOCUS_FORWARD or FOCUS_BACKWARD is chosen from the action code, so the IME's
                // previous/next buttons step through focusable views in order.
                mWebViewClassic.getWebView().requestFocus(
                        (EditorInfo.IME_ACTION_NEXT == imeActionCode) ?
                                View.FOCUS_FORWARD : View.FOCUS_BACKWARD);
                break;
            case EditorInfo.IME_ACTION_DONE:
                hideSoftKeyboard();
                break;
            default:
                return super.performEditorAction(imeActionCode);
        }
        return true;
    }
    
    @Override
    public boolean performContextMenuAction(int id) {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[InputConnection]->performContextMenuAction id:" + id);
        }
        // Any menu action first leaves selection mode; only the start-selecting case turns it back
        // on, after asking webkit to refresh its composition and selection.
        setSelectingText(false);
        switch (id) {
        case ID_SELECT_ALL:
            mWebViewClassic.selectAllForIME();
            break;
        case ID_CUT:
            mWebViewClassic.cutSelectionForIME();
            break;
        case ID_COPY:
            mWebViewClassic.copySelectionForIME();
            break;
        case ID_PASTE:
            mWebViewClassic.pasteFromClipboard();
            break;
        case ID_SWITCH_INPUT_METHOD:
            switchInputMethod();
            break;
        case ID_START_SELECTING_TEXT:
            mWebViewClassic.requestUpdateCompositionText();
            mWebViewClassic.requestUpdateTextSelection();
            setSelectingText(true);
            break;
        case ID_STOP_SELECTING_TEXT:
            setSelectingText(false);
            break;
        default:
            break;
        }
        // Returns true even for ids that no case handles.
        return true;
    }
    
    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        boolean ret = false;
        try {
            if (MttLog.ENABLE_INPUT_DEBUG) {
                Log.d(LOGTAG_IME, "[InputConnection]->commitText text=" + text);
                Log.d(LOGTAG_IME, "[InputConnection]->commitText pos=" + newCursorPosition);
            }
            int type = REPLACE_TEXT;

            // Checked before super.commitText, because the base commit replaces the composing
            // region and removes its span; with composing text present webkit receives
            // CONFIRM_COMPOSITION, otherwise REPLACE_TEXT.
            if (InComposingInput()) {
                type = CONFIRM_COMPOSITION;
            }

            // Webkit is told first, then the local Editable is changed by the base class, then the
            // monitoring IME and the hit-test text are refreshed from the new local content.
            mWebViewClassic.commonHandleForIME(type, text, newCursorPosition);
            setComposingTextFlag(false);

            ret = super.commitText(text, newCursorPosition);

            updateExtractedText(text);

            updateHitTestResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false if any step throws, since the exception is only printed.
        return ret;
    }
    
    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        boolean ret = false;
        try {
            if (MttLog.ENABLE_INPUT_DEBUG) {
                Log.d(LOGTAG_IME, "[InputConnection]->setComposingText text=" + text);
                Log.d(LOGTAG_IME, "[InputConnection]->setComposingText pos=" + newCursorPosition);
            }

            // While webkit reports a selection in progress, an empty or null composition is
            // dropped without touching webkit or the Editable, and false is returned.
            if (mWebViewClassic.getSelectingText()
                    && (text == null || (text != null && text.length() == 0))) {
                return ret;
            }

            mWebViewClassic.commonHandleForIME(SET_COMPOSITION, text, newCursorPosition);

            // Set before the base call so the flag reads true once the composing span exists
            // locally.
            setComposingTextFlag(true);

            ret = super.setComposingText(text, newCursorPosition);

            updateExtractedText(text);

            updateHitTestResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean finishComposingText() {
        boolean isSuc = false;
        try {

            if (MttLog.ENABLE_INPUT_DEBUG) {
                Log.d(LOGTAG_IME, "[InputConnection]->finishComposingText");
            }

            // Webkit is notified only when a composing span exists, so a second finish call after
            // the span is gone sends nothing; the base class still runs in both cases.
            if (InComposingInput()) {
                mWebViewClassic.commonHandleForIME(FINISH_COMPOSITION, "", 0);
                setComposingTextFlag(false);
            }

            isSuc = super.finishComposingText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }

    /**
     * Lets callers force or clear the pending-deletion state directly, without touching the queued
     * delayed check.
     */
    public void resetInDeleteProcess(boolean isInDeleteProcess) {
        mInDeleteProcess = isInDeleteProcess;
    }

    /**
     * Removes message 162, the delayed deletion check queued with sendMessageDelayed by this
     * class, and clears the pending flag so the next deleteSurroundingText sends keys at once.
     */
    public void cancelDetectWhetherDeleteFinish() {
        mInDeleteProcess = false;
        mWebViewClassic.mPrivateHandler.removeMessages(162);
    }

    /**
     * newLenAfterDel is the length expected on the measured side of the cursor, toRight picks that
     * side; both arrive in the form deleteSurroundingText packs into message 162. Example:
     * "hello|" after two left deletions expects 3; if the text before the cursor is still 5 long
     * the check is reposted, and once it reads 3 any queued request is replayed.
     */
    public void detectWhetherDeleteSurroundingFinish(int newLenAfterDel, boolean toRight) {
        // The whole content length is the request size, so the text read covers the full side of
        // the cursor.
        Editable content = getEditable();
        int curContentLen = content.length();
        int lenAfterDel = 0;

        if (mInDeleteProcess) {
            CharSequence textBeforeCursor = null;

            if (toRight) {
                textBeforeCursor = getTextAfterCursor(curContentLen, 0);
            } else {
                textBeforeCursor = getTextBeforeCursor(curContentLen, 0);
            }

            if (textBeforeCursor != null) {
                lenAfterDel = textBeforeCursor.length();
            }

            // Deletion not yet reflected: check again later.
            if ((lenAfterDel != 0) && (lenAfterDel != newLenAfterDel)) {
                mWebViewClassic.mPrivateHandler.sendMessageDelayed(mWebViewClassic.mPrivateHandler
                        .obtainMessage(162, newLenAfterDel,
                                (toRight ? 1 : 0)), 200);
            } else {
                mInDeleteProcess = false;

                // The queued request is replayed only on a real match; when the measured side came
                // back empty first, the flag is cleared and the queued amounts are left unused.
                if ((lenAfterDel == newLenAfterDel)
                        && ((mNeedDeleteLeftLen > 0) || (mNeedDeleteRightLen > 0))) {
                    // mInDeleteProcess is already false here, so this nested call sends its keys
                    // right away instead of queuing again.
                    deleteSurroundingText(mNeedDeleteLeftLen, mNeedDeleteRightLen);
                }
            }
        }
    }

    @Override
    public boolean deleteSurroundingText(int left, int right) {
        boolean ret = true;

        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[InputConnection]->deleteSurroundingText left=" + left);
            Log.d(LOGTAG_IME, "[InputConnection]->deleteSurroundingText right=" + right);
        }

        // Only one side of the cursor is measured: the left side when left is positive, otherwise
        // the right side. That length both caps the request and gives the expected length after
        // deletion.
        Editable content = getEditable();
        int curContentLen = content.length();
        int lenAfterDel = 0;
        boolean delToRight = false;
        CharSequence textBeforeCursor = null;
        mNeedDeleteLeftLen = 0;
        mNeedDeleteRightLen = 0;

        if (left > 0) {
            // delete left
            textBeforeCursor = getTextBeforeCursor(curContentLen, 0);
            if (textBeforeCursor == null) {
                left = 0;
            }
        } else if (right > 0) {
            delToRight = true;
            // delete right
            textBeforeCursor = getTextAfterCursor(curContentLen, 0);
            if (textBeforeCursor == null) {
                right = 0;
            }
        }

        if (null != textBeforeCursor) {
            lenAfterDel = textBeforeCursor.length();
        }

        // Caps the request to what exists. Example: three characters before the cursor and left =
        // 5 gives left = 3.
        if (left > 0 && lenAfterDel >= 0) {
            if (left > lenAfterDel) {
                left = lenAfterDel;
            }
        }

        if (right > 0 && lenAfterDel >= 0) {
            if (right > lenAfterDel) {
                right = lenAfterDel;
            }
        }

        if (mInDeleteProcess) {
            // A previous deletion is still pending; remember this one for later.
            mNeedDeleteLeftLen = left;
            mNeedDeleteRightLen = right;
        } else {
            int tmpLeft = left;
            int tmpRight = right;

            // Each character is removed by a simulated key so webkit deletes it in the page; after
            // the keys, a check is posted in 200 ms with the expected length and direction.
            // Example: "hello|" with left = 2 sends two DEL keys and posts expected length 3 with
            // direction 0.
            if ((tmpLeft > 0) || (tmpRight > 0)) {
                mInDeleteProcess = true;

                while (tmpLeft > 0) {
                    simulateKeyEvent(KeyEvent.KEYCODE_DEL, 0);
                    tmpLeft--;
                    lenAfterDel--;
                }

                // Shift+DEL is sent for each character after the cursor; it lowers the expected
                // length only when that side is the one measured. The direction flag goes with the
                // delayed check.
                while (tmpRight > 0) {
                    simulateKeyEvent(KeyEvent.KEYCODE_DEL, KeyEvent.META_SHIFT_ON);
                    tmpRight--;
                    if (delToRight) {
                        lenAfterDel--;
                    }
                }

                mWebViewClassic.mPrivateHandler.sendMessageDelayed(mWebViewClassic.mPrivateHandler
                        .obtainMessage(162, lenAfterDel,
                                (delToRight ? 1 : 0)), 200);
            }
            // After keys are sent the loop counters are zero, and when no keys were needed both
            // values were already zero, so this base call never removes characters from the local
            // Editable itself.
            ret = super.deleteSurroundingText(tmpLeft, tmpRight);
        }

        // Returns true whenever deletion is queued or keys are sent.
        return ret;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[InputConnection]->getExtractedText");
        }

        // The base result is discarded; a fresh ExtractedText is built from the local Editable so
        // the selection direction can be adjusted.
        super.getExtractedText(request, flags);

        mExtractedText = new ExtractedText();
        // Offsets of -1 mark the whole text as supplied rather than a changed part.
        mExtractedText.partialStartOffset = -1;
        mExtractedText.partialEndOffset = -1;

        // With the monitor flag the request is kept, so updateExtractedText can push later changes
        // to this IME.
        if ((flags & InputConnection.GET_EXTRACTED_TEXT_MONITOR) != 0) {
            mExtractedTextRequest = request;
        }

        Editable content = getEditable();
        CharSequence text = content;
        // Styled spans are kept only when the request asks for them; otherwise a plain string copy
        // is returned.
        if (request != null && (request.flags & InputConnection.GET_TEXT_WITH_STYLES) != 0) {
            mExtractedText.text = text.subSequence(0, text.length());
        } else {
            mExtractedText.text = TextUtils.substring(text, 0, text.length());
        }
        mExtractedText.startOffset = 0;

        int selectionStart = Selection.getSelectionStart(content);
        int selectionEnd = Selection.getSelectionEnd(content);

        // Reorders the reported ends to match the direction the IME last set. Example:
        // setSelection(5, 2) stores 2..5 in the Editable and sets mStartGreaterThanEnd, so this
        // reports start 5 and end 2.
        if ((mStartGreaterThanEnd && (selectionStart < selectionEnd))
                || (!mStartGreaterThanEnd && (selectionStart > selectionEnd))) {
            int tmp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = tmp;
        }

        // The flags field is 1 for a collapsed cursor and 2 when a range is selected.
        mExtractedText.flags = 1;

        if (selectionStart != selectionEnd) {
            mExtractedText.flags = 2;
        }

        mExtractedText.selectionStart = selectionStart;
        mExtractedText.selectionEnd = selectionEnd;

        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[WebViewInputConnection]->getExtractedText editable="
                    + content.toString());
            Log.d(LOGTAG_IME, "[WebViewInputConnection]->getExtractedText selectionStart="
                    + selectionStart);
            Log.d(LOGTAG_IME, "[WebViewInputConnection]->getExtractedText selectionEnd="
                    + selectionEnd);
        }

        return mExtractedText;
    }

    @Override
    public boolean setSelection(int start, int end) {
        boolean isSuc = false;
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[InputConnection]->setSelection");
            Log.d(LOGTAG_IME, "[InputConnection]->setSelection start=" + start);
            Log.d(LOGTAG_IME, "[InputConnection]->setSelection end=" + end);
        }

        // Negative ends are rejected with false before any state changes.
        if (0 > start || 0 > end) {
            return isSuc;
        }

        try {
            // Ends are put in ascending order for webkit and the Editable, and the direction is
            // kept for getExtractedText; an in-order call clears it.
            mStartGreaterThanEnd = false;
            if (start > end) {
                int temp = start;
                start = end;
                end = temp;
                mStartGreaterThanEnd = true;
            }

            // A collapsed selection ends selection mode both here and in webkit before webkit
            // moves the cursor.
            if (start == end) {
                setSelectingText(false);
                mWebViewClassic.selectionDone();
            }

            mWebViewClassic.setSelectionFromIME(start, end);
            // For a real range, webkit is asked to refresh its composition and selection state
            // after it applies the range.
            if (start != end) {
                mWebViewClassic.requestUpdateCompositionText();
                mWebViewClassic.requestUpdateTextSelection();
            }
            isSuc = super.setSelection(start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }

    public void setSelectionFromMessage(int start, int end) {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[InputConnection]->setSelectionFromMessage start=" + start);
            Log.d(LOGTAG_IME, "[InputConnection]->setSelectionFromMessage end=" + end);
        }
        try {
            // Clears the webkit-changed flag even when the bounds check below rejects the range.
            setSelectionChangedByWebkit(false);
            Editable content = getEditable();
            int contentLen = content.length();

            // Ends past the local text length are ignored silently; negative values are not
            // checked here.
            if (start > contentLen || end > contentLen) {
                if (MttLog.ENABLE_INPUT_DEBUG) {
                    Log.d(LOGTAG_IME, "[InputConnection]->setSelectionFromMessage error!");
                }
                return;
            }

            // Only the local Editable changes; updateSelection then reports the new selection and
            // composing span to the input method manager.
            Selection.setSelection(getEditable(), start, end);
            updateSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextFromMessage(CharSequence text) {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[InputConnection]->setTextFromMessage text=" + text);
        }
        try {
            // Replaces the whole local text without notifying webkit; since the replaced length is
            // the full content, the cap is mMaxLength applied to the new text alone.
            Editable content = getEditable();
            CharSequence limitedText = limitReplaceTextByMaxLength(text, content.length());
            content.replace(0, content.length(), limitedText);
            updateHitTestResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The down and up events share the same down time; the up event takes a later event time. Both
     * are marked as soft-keyboard events from the virtual keyboard device and sent to webkit.
     */
    private void simulateKeyEvent(int keyCode, int metaState) {
        long eventTime = SystemClock.uptimeMillis();
        KeyEvent downEvent = new KeyEvent(eventTime, eventTime,
            KeyEvent.ACTION_DOWN, keyCode, 0, metaState,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD);
        mWebViewClassic.sendKeyEvent(downEvent, true);
        mWebViewClassic.sendKeyEvent(new KeyEvent(eventTime,
                SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0, metaState,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD), true);
    }
    
    public void setAutoFillable(int queryId) {
        mIsAutoFillable = false;
    }

    public boolean getIsAutoFillable() {
        return mIsAutoFillable;
    }

    /**
     * Replaces the current local selection with text capped to the max length, tells webkit with
     * REPLACE_TEXT, then puts the cursor just after the inserted text.
     */
    public void replaceSelection(CharSequence text) {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[InputConnection]->replaceSelection text=" + text);
        }
        try {
            Editable content = getEditable();
            String newText = null;

            int selectionStart = Selection.getSelectionStart(content);
            int selectionEnd = Selection.getSelectionEnd(content);
            // The selected span is the replaced length. Example: max 10, content 8 with 2
            // selected, new text of 6 gives 12 > 10, so only the first 4 characters are kept.
            CharSequence limitedText = limitReplaceTextByMaxLength(text,
                    selectionEnd - selectionStart);

            if (MttLog.ENABLE_INPUT_DEBUG) {
                Log.d(LOGTAG_IME, "[WebViewInputConnection]->replaceSelection new text="
                        + limitedText);
                Log.d(LOGTAG_IME, "[WebViewInputConnection]->replaceSelection selectionStart="
                        + selectionStart);
                Log.d(LOGTAG_IME, "[WebViewInputConnection]->replaceSelection selectionEnd="
                        + selectionEnd);
            }

            if (limitedText == null) {
                newText = "";
            } else {
                newText = limitedText.toString();
            }

            // Webkit is told before the local Editable changes, so both receive the same capped
            // text.
            mWebViewClassic.commonHandleForIME(REPLACE_TEXT, newText, 0);
            content.replace(selectionStart, selectionEnd, limitedText);
            int newPosition = selectionStart + limitedText.length();
            Selection.setSelection(getEditable(), newPosition, newPosition);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Sends the local selection and composing span to the input method manager; the composing ends
     * are -1 when no composing span exists.
     */
    public void updateSelection() {
        try {
            Editable content = getEditable();
            int selectionStart = Selection.getSelectionStart(content);
            int selectionEnd = Selection.getSelectionEnd(content);
            int composingStart = getComposingSpanStart(content);
            int composingEnd = getComposingSpanEnd(content);

            if (MttLog.ENABLE_INPUT_DEBUG) {
                Log.d(LOGTAG_IME, "[InputConnection]->updateSelection selectionStart="
                        + selectionStart);
                Log.d(LOGTAG_IME, "[InputConnection]->updateSelection selectionEnd="
                        + selectionEnd);
                Log.d(LOGTAG_IME, "[InputConnection]->updateSelection composingStart="
                        + composingStart);
                Log.d(LOGTAG_IME, "[InputConnection]->updateSelection composingEnd="
                        + composingEnd);
            }
            InputMethodManager imm = getInputMethodManager();
            if (imm != null) {
                imm.updateSelection(mWebViewClassic.getWebView(),
                        selectionStart, selectionEnd,
                        composingStart, composingEnd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateExtractedText(CharSequence text) {
        try {
            if (mWebViewClassic.getWebView() != null) {
                // Pushes only when an IME registered for monitoring through getExtractedText and
                // the triggering text is non-empty; the whole Editable is sent as the new text
                // with the current selection.
                if ((null != mExtractedText) && (null != mExtractedTextRequest)
                        && (!TextUtils.isEmpty(text))) {
                    InputMethodManager imm = getInputMethodManager();
                    Editable content = getEditable();
                    mExtractedText.text = content;
                    mExtractedText.selectionStart = Selection.getSelectionStart(content);
                    mExtractedText.selectionEnd = Selection.getSelectionEnd(content);
                    imm.updateExtractedText(mWebViewClassic.getWebView(),
                            mExtractedTextRequest.token, mExtractedText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives the IME settings from the field description and stores them for setupEditorInfo.
     * Example: a search field with a following field gets class text with web-edit variation, and
     * options no-extract-UI, no-fullscreen, navigate-next and the search action.
     */
    public void initEditorInfo(WebViewCore.TextFieldInitData initData) {
        mInputNodeType = initData.mType;

        int contentType = InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT;
        int imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;

        // API level 11 splits the options: older systems get the force-ASCII flag, newer ones the
        // no-fullscreen flag.
        if (Build.VERSION.SDK_INT < 11) {
            imeOptions = imeOptions | EditorInfo.IME_FLAG_FORCE_ASCII;
        }
        else {
            imeOptions = imeOptions | EditorInfo.IME_FLAG_NO_FULLSCREEN;
        }
        

        // Spell-check off adds the no-suggestions flag, but the email, number and telephone cases
        // below overwrite contentType entirely and drop it.
        if (!initData.mIsSpellCheckEnabled) {
            contentType = contentType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }

        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[WebViewInputConnection]->initEditorInfo type=" + mInputNodeType);
        }

        // Previous/next navigation flags are set only for fields other than text areas, and only
        // from API level 11.
        if (TEXT_AREA != mInputNodeType && Build.VERSION.SDK_INT >= 11) {
            if (initData.mIsTextFieldNext) {
                imeOptions |= EditorInfo.IME_FLAG_NAVIGATE_NEXT;
            }

            if (initData.mIsTextFieldPrev) {
                imeOptions |= EditorInfo.IME_FLAG_NAVIGATE_PREVIOUS;
            }
        }
        
        // Go is the default action; text areas switch it off so Enter can insert new lines, and
        // search fields use Search.
        int actionId = EditorInfo.IME_ACTION_GO;

        switch (mInputNodeType) {
        case NORMAL_TEXT_FIELD:
            break;
        case TEXT_AREA:
            actionId = EditorInfo.IME_ACTION_NONE;
            contentType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            break;
        case PASSWORD:
            contentType |= InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
            break;
        case SEARCH:
            actionId = EditorInfo.IME_ACTION_SEARCH;
            break;
        case EMAIL:
            contentType = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
            break;
        case NUMBER:
            contentType = InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            break;
        case TELEPHONE:
            contentType = InputType.TYPE_CLASS_PHONE;
            break;
        case URL:
            contentType |= InputType.TYPE_TEXT_VARIATION_URI;
            break;
        case CONTENT_EDITABLE:
            break;
        case PLUGIN:
            break;
        default:
            break;
        }
        // The action id is ORed into the same options word as the flags.
        imeOptions |= actionId;

        mHint = initData.mLabel;
        mInputType = contentType;
        mImeOptions = imeOptions;
        mMaxLength = initData.mMaxLength;
        mIsAutoCompleteEnabled = initData.mIsAutoCompleteEnabled;
        mId = initData.mId;
        mName = initData.mName;
        mClass = initData.mClass;

    }

    public int getInputNodeType() {
        return mInputNodeType;
    }

    public boolean bePassWordType() {
        return (mInputNodeType == PASSWORD);
    }
    
    /**
     * Copies the values stored by initEditorInfo into the IME's EditorInfo, so it must be called
     * after initEditorInfo for the current field.
     */
    public void setupEditorInfo(EditorInfo outAttrs) {
        outAttrs.inputType = mInputType;
        outAttrs.imeOptions = mImeOptions;
        outAttrs.hintText = mHint;

        outAttrs.initialCapsMode = getCursorCapsMode(1);
        Editable content = getEditable();
        int selectionStart = Selection.getSelectionStart(content);
        int selectionEnd = Selection.getSelectionEnd(content);

        // Without a selection in the Editable, the cursor is reported at the end of the text.
        if (selectionStart < 0 || selectionEnd < 0) {
            selectionStart = selectionEnd = content.length();
        }

        outAttrs.initialSelStart = selectionStart;
        outAttrs.initialSelEnd = selectionEnd;
        
        // Adds a type byte of 0 and the page URL plus the field's id, name and class under the
        // KEY_ constants.
        outAttrs.extras = new Bundle();
        if (null != outAttrs.extras) {
            outAttrs.extras.putByte(KEY_TYPE, (byte) 0);
            outAttrs.extras.putString(KEY_URL, mWebViewClassic.getUrl());
            outAttrs.extras.putString(KEY_ID, mId);
            outAttrs.extras.putString(KEY_NAME, mName);
            outAttrs.extras.putString(KEY_CLASS, mClass);
            if(MttLog.ENABLE_INPUT_DEBUG)
            {
                Log.d(LOGTAG_IME, "[WebViewInputConnection]->setupEditorInfo curl="+mWebViewClassic.getUrl());
                Log.d(LOGTAG_IME, "[WebViewInputConnection]->setupEditorInfo heid="+mId);
                Log.d(LOGTAG_IME, "[WebViewInputConnection]->setupEditorInfo hename="+mName);
                Log.d(LOGTAG_IME, "[WebViewInputConnection]->setupEditorInfo heclass="+mClass);
            }
        }
    }

    /**
     * Returns text unchanged when no positive max length is set or the result fits; otherwise
     * returns the longest prefix that fits, which is empty when the content is already at or over
     * the limit. Example: max 10, content 12, replacing 0 gives max(10 - 12 + 0, 0) = 0
     * characters.
     */
    private CharSequence limitReplaceTextByMaxLength(CharSequence text, int textToReplacedLen) {
        if (mMaxLength > 0) {
            // The length the content would have after the replacement.
            Editable content = getEditable();
            int likeLen = content.length() - textToReplacedLen + text.length();
            if (likeLen > mMaxLength) {
                int deltaLen = Math.max(mMaxLength - content.length() + textToReplacedLen, 0);
                CharSequence deltaText = text.subSequence(0, deltaLen);
                return deltaText;
            }
        }

        return text;
    }

    /**
     * Composing is detected from the composing span in the local Editable; the mIsComposingText
     * flag is not consulted.
     */
    public boolean InComposingInput() {
        Editable editableText = getEditable();

        int compStart = getComposingSpanStart(editableText);
        int compEnd = getComposingSpanEnd(editableText);

        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[InputConnection]->InComposingInput editableText=" + editableText);
            Log.d(LOGTAG_IME, "[InputConnection]->InComposingInput compStart=" + compStart);
            Log.d(LOGTAG_IME, "[InputConnection]->InComposingInput compEnd=" + compEnd);

            int sStart = Selection.getSelectionStart(editableText);
            int sEnd = Selection.getSelectionEnd(editableText);

            Log.d(LOGTAG_IME, "[InputConnection]->InComposingInput selectionStart=" + sStart);
            Log.d(LOGTAG_IME, "[InputConnection]->InComposingInput selectionEnd=" + sEnd);
        }

        // Both ends must be set; getComposingSpanStart and getComposingSpanEnd return -1 when
        // there is no span.
        if (-1 != compStart && -1 != compEnd) {
            return true;
        }

        return false;
    }

    /**
     * Sends the current local text to webkit's hit-test data, or an empty string when there is no
     * Editable.
     */
    public void updateHitTestResult() {
        if (null != mWebViewClassic) {
            Editable content = getEditable();
            String newStr = "";

            if (null != content) {
                newStr = content.toString();
            }
            mWebViewClassic.updateHitTestEditable(newStr);
        }
    }

    public boolean isSelectionChangedByWebkit() {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME,"[InputConnection]->isSelectionChangedByWebkit"+" mIsSelectionChangedByWebkit="+mIsSelectionChangedByWebkit);
        }
        return mIsSelectionChangedByWebkit;
    }

    public void setSelectionChangedByWebkit(boolean changedByWebkit) {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME, "[InputConnection]->setSelectionChangedByWebkit"+" flag="+changedByWebkit);
        }
        if (mIsSelectionChangedByWebkit != changedByWebkit) {
            mIsSelectionChangedByWebkit = changedByWebkit;
        }
    }

    public void setSelectingText(boolean selectingText) {
        
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME,"[InputConnection]->setSelectingText"+" mSelectingText="+selectingText);
        }

        mSelectingText = selectingText;
    }

    public boolean getSelectingText() {
        
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME,"[InputConnection]->getSelectingText"+" mSelectingText="+mSelectingText);
        }

        return mSelectingText;
    }

    public void setComposingTextFlag(boolean composingText) {
        mIsComposingText = composingText;
    }

    public boolean getComposingTextFlag() {
        return mIsComposingText;
    }

    /**
     * True when the IME's last setSelection gave start greater than end.
     */
    public boolean getStartAndEndRelationInSelection() {
        return mStartGreaterThanEnd;
    }

    public void showSoftInput() {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME,"[InputConnection]->showSoftInput");
        }
        InputMethodManager imm = getInputMethodManager();
        if (imm != null) {
            imm.showSoftInput(mWebViewClassic.getWebView(), 0);
        }
    }

    public void hideSoftKeyboard() {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME,"[InputConnection]->hideSoftKeyboard");
        }
        InputMethodManager imm = getInputMethodManager();
        // Hides only when the manager reports this web view as the active input target, so another
        // view's keyboard is left alone.
        if (imm != null && imm.isActive(mWebViewClassic.getWebView())){
            imm.hideSoftInputFromWindow(mWebViewClassic.getWebView().getWindowToken(), 0);
        }
    }

    public void restartInput() {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME,"[InputConnection]->restartInput");
        }
        InputMethodManager imm = getInputMethodManager();
        if (imm != null) {
            try {
                // Exceptions from restartInput are caught and printed so the caller continues.
                imm.restartInput(mWebViewClassic.getWebView());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void switchInputMethod() {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME,"[InputConnection]->switchInputMethod");
        }
        InputMethodManager imm = getInputMethodManager();
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }

    private InputMethodManager getInputMethodManager() {
        if (MttLog.ENABLE_INPUT_DEBUG) {
            Log.d(LOGTAG_IME,"[InputConnection]->getInputMethodManager");
        }
        // Fetched fresh from the web view's context on every call instead of being cached.
        InputMethodManager imm = (InputMethodManager) mWebViewClassic.getWebView().getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        return imm;
    }

}
