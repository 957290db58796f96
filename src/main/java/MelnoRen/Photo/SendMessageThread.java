/*
 * Does the background part of sending a text message. It reads the input box, builds a
 * sendMessage.asp request and refreshes the stored message count the same way
 * MessageCountSyncThread does. It then hands the server reply to resultHandler as message 1.
 */
package MelnoRen.Photo;

import java.net.URLEncoder;

import MelnoRen.Photo.data.AppUtils;

final class SendMessageThread extends Thread
{

    SendMessageThread(SendTextMessageListener sendtextmessagelistener, String name)
    {
        super(name);
        listener = sendtextmessagelistener;
    }

    @Override
    public void run()
    {
        StringBuffer stringbuffer;
        long messageCount;
        // Every line-break style becomes <br>, so "a\r\nb" becomes "a<br>b". The \r\n alternative
        // is tried first, so a CRLF turns into one tag, not two.
        String s = listener.settings.passwordInput.getText().toString().replaceAll("(\r\n|\r|\n|\n\r)", "<br>");
        stringbuffer = new StringBuffer();
        stringbuffer.append((new StringBuilder(String.valueOf(AppUtils.baseUrl))).append("sendMessage.asp?").toString());
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into +.
        stringbuffer.append((new StringBuilder("Message=")).append(URLEncoder.encode(s)).toString());
        stringbuffer.append((new StringBuilder("&Label=")).append(URLEncoder.encode((new StringBuilder("\u624B\u5199\u804A\u5929 V")).append(AppUtils.getVersionName(Activity05Settings.getActivity(listener.settings))).toString())).toString());
        stringbuffer.append((new StringBuilder("&UserLocation=")).append(AppUtils.getUserLocation()).toString());
        // The raw reply is kept in s and later passed as the message object.
        s = AppUtils.requestUrl(stringbuffer.toString());
        try
        {
            messageCount = Long.parseLong(AppUtils.requestUrl((new StringBuilder(String.valueOf(AppUtils.baseUrl))).append("getParamValue.asp?Param=MsgCount").toString()).trim());
            AppUtils.prefs.edit().putLong("PARAM_MESSAGE_BOARD_MSG_COUNT_OLD", messageCount).commit();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Posted even when the count refresh fails, so case 1 still reports the send and enables
        // the button.
        AppUtils.sendMessage(listener.settings.resultHandler, 1, s);
    }

    final SendTextMessageListener listener;
}
