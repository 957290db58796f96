/*
 * Keeps message-board navigation inside the WebView: every requested URL is loaded into the same
 * view first, and the URL's ending then decides whether extra work follows.
 */
package MelnoRen.Photo;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.analytics.agent.EventLogger;

final class MessageBoardWebViewClient extends WebViewClient
{

    MessageBoardWebViewClient(Activity05Settings activity05settings)
    {
        super();
        settings = activity05settings;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        webview.loadUrl(url);
        // An AD.asp link only logs an event. A link ending in one of six video extensions still
        // loads in the WebView but is also sent to an outside viewer. Its MIME type comes from
        // MimeTypeMap and is null when the extension is unknown.
        if(url.endsWith("AD.asp"))
        {
            EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_DianJiLiuYanBanGuangGao");
        } else
        if(url.endsWith(".mp4") || url.endsWith(".flv") || url.endsWith(".avi") || url.endsWith(".rmvb") || url.endsWith(".mov") || url.endsWith(".3gp"))
        {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(url), mimeType);
            settings.startActivity(intent);
            EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_KanShiPin");
        }
        ((ScrollView)settings.findViewById(R.id.sv_message)).scrollTo(0, 0);
        // Reached after sv_message scrolls to the top; true tells the WebView this client handled
        // the URL itself.
        return true;
    }

    final Activity05Settings settings;

}
