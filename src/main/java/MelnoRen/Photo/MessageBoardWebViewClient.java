package MelnoRen.Photo;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.analytics.agent.EventLogger;

/**
 * Keeps links inside this WebView, opens video files in an external viewer, and scrolls the
 * message view back to the top.
 */
final class MessageBoardWebViewClient extends WebViewClient
{

    MessageBoardWebViewClient(Activity05Settings activity05settings)
    {
        super();
        settings = activity05settings;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Loading here and returning true keeps every URL in this WebView, ads and videos
        // included.
        webview.loadUrl(s);
        if(s.endsWith("AD.asp"))
        {
            EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_DianJiLiuYanBanGuangGao");
        } else
        if(s.endsWith(".mp4") || s.endsWith(".flv") || s.endsWith(".avi") || s.endsWith(".rmvb") || s.endsWith(".mov") || s.endsWith(".3gp"))
        {
            // The extension checks are case-sensitive, so ".MP4" is not matched. A match is loaded
            // here and also sent to a VIEW intent.
            String extension = MimeTypeMap.getFileExtensionFromUrl(s);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(s), mimeType);
            settings.startActivity(intent);
            EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_KanShiPin");
        }
        ((ScrollView)settings.findViewById(R.id.sv_message)).scrollTo(0, 0);
        return true;
    }

    final Activity05Settings settings;

}
