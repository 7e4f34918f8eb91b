/*
 * Holds a privacy-policy page as a fixed HTML string and shows it in a WebView inside a
 * dark-themed AlertDialog. The constructor only stores the activity and builds the string.
 * openPolicyHtml() inflates the policy layout and sets the WebView up so the page is scaled to fit
 * and can be zoomed. It then loads the string directly as data, not from the network, and shows
 * the dialog. Each call builds a new dialog and WebView, and any exception during setup is caught,
 * in which case no dialog appears.
 */
package com.ralvatro.recover.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvatro.recover.R;

public class WebViewPolicy {

    /**
     * Used both to inflate the layout and as the dialog's context, so it must still be a live
     * activity when openPolicyHtml() runs.
     */
    public Activity activity;

    /**
     * A complete HTML page: a viewport meta tag set to the device width, print-oriented CSS for
     * paragraphs and headings, and the policy text in paragraphs and lists with one absolute
     * external link. The field is public and mutable, so assigning another string before
     * openPolicyHtml() changes what the dialog shows.
     */
    public String policyHtml;

    public WebViewPolicy(Activity act) {
        activity = act;

        policyHtml = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "\t<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>\n" +
                "\t<title></title>\n" +
                "\t<style type=\"text/css\">\n" +
                "\t\t@page { size: 8.5in 11in; margin: 0.79in }\n" +
                "\t\tp { margin-bottom: 0.1in; line-height: 115%; background: transparent }\n" +
                "\t\th2 { margin-top: 0.14in; margin-bottom: 0.08in; background: transparent; page-break-after: avoid }\n" +
                "\t\th2.western { font-family: \"Liberation Serif\", serif; font-size: 18pt; font-weight: bold }\n" +
                "\t\th2.cjk { font-family: \"Noto Serif CJK SC\"; font-size: 18pt; font-weight: bold }\n" +
                "\t\th2.ctl { font-family: \"FreeSans\"; font-size: 18pt; font-weight: bold }\n" +
                "\t\tstrong { font-weight: bold }\n" +
                "\t</style>\n" +
                "<body lang=\"en-US\"> <h2 class=\"western\">\n" +
                "ARecover Privacy Policy</h2>\n" +
                "<p><a name=\"h.p_VWBGoDocuT7x\"></a>Corvane built the ARecover app as an Ad Supported app. This SERVICE is provided by corvane at no cost and is intended for use as is.</p>\n" +
                "<p><a name=\"h.p_b_J-86mauT7z\"></a>This policy is used to inform users regarding my policies with the collection, use, and disclosure of Personal Information if anyone decided to use my Service.</p>" +
                "<p><a name=\"h.p_iRsj17XLuT7z\"></a>If you choose to use my Service,then you agree to the collection and use of information in relation to this policy. The Personal Information that I collect is used for providing and improving the Service. I will not use or share your information with anyone except as described in this Privacy Policy.</p>" +
                "<p><a name=\"h.p_qXs68ZY8uT70\"></a>The terms used in this Privacy Policy have the same meanings as in our Terms and Conditions, which is accessible at ARecover unless otherwise defined in this Privacy Policy.</p>" +
                "<p><a name=\"h.p_6TyCDNlkuT71\"></a><strong>Information Collection and Use</strong></p>" +
                "<p><a name=\"h.p_cZ_GKut5uT71\"></a>For a better experience, while using our Service, I may require you to provide us with certain personally identifiable information, including but not limited to device identifiers. The information that I request will be retained on your device and is not collected by me in any way.</p>" +
                "<p><a name=\"h.p_xrN5_-8XuT72\"></a>The app does use third party services that may collect information used to identify you.</p>" +
                "<p><a name=\"h.p_5ksv0ZNvuT73\"></a>Link to privacy policy of third party service providers used by the app</p>" +
                "<ul>" +
                "\t<li><p><a name=\"h.p_FR0EKqbluT74\"></a><strong><a href=\"https://www.google.com/policies/privacy/\" target=\"_blank\">Google \tPlay Services</a></strong></p>" +
                "</ul>" +
                "<p><a name=\"h.p_hxSOUR53uT8A\"></a><strong>Service Providers</strong></p>" +
                "<p><a name=\"h.p_gHoT335tuT8A\"></a>I may employ third-party companies" +
                "and individuals due to the following reasons:</p>" +
                "<ul>" +
                "\t<li><p style=\"margin-bottom: 0in\"><a name=\"h.p_6hIveERZuT8C\"></a>To " +
                "\tfacilitate our Service;</p>\n" +
                "\t<li><p style=\"margin-bottom: 0in\"><a name=\"h.p_x04SC_gLuT8D\"></a>To " +
                "\tprovide the Service on our behalf;</p>\n" +
                "\t<li><p style=\"margin-bottom: 0in\"><a name=\"h.p_qocFPJhwuT8D\"></a>To " +
                "\tperform Service-related services; or</p>\n" +
                "\t<li><p><a name=\"h.p_5h18hwLfuT8F\"></a>To assist us in analyzing how " +
                "\tour Service is used.</p>" +
                "</ul>" +
                "<p><a name=\"h.p_NaUgDxpRuT8G\"></a>I want to inform users of this Service that these third parties have access to your Personal Information. The reason is to perform the tasks assigned to them on our behalf. However, they are obligated not to disclose or use the information for any other purpose.</p>" +
                "<p><a name=\"h.p_E02XF1xbuT8G\"></a><strong>Security</strong></p>" +
                "<p><a name=\"h.p_a2bkqsHnuT8H\"></a>I value your trust in providing us your Personal Information, thus we are striving to use commercially acceptable means of protecting it. But remember that no method of transmission over the internet, or method of electronic storage is 100% secure and reliable, and I cannot guarantee its absolute security.</p>" +
                "<p><a name=\"h.p_T2j5oQoHuT8I\"></a><strong>Links to Other Sites</strong></p>" +
                "<p><a name=\"h.p_Kg_H_BC-uT8K\"></a>This Service may contain links to other sites. If you click on a third-party link, you will be directed to that site. Note that these external sites are not operated by me." +
                "Therefore, I strongly advise you to review the Privacy Policy of these websites. I have no control over and assume no responsibility for the content, privacy policies, or practices of any third-party sites or services.</p>" +
                "<p><a name=\"h.p_JVnVFw1luT8L\"></a><strong>Children\u2019s Privacy</strong></p>" +
                "<p><a name=\"h.p_i07gQLsauT8M\"></a>These Services do not address anyone under the age of 13. I do not knowingly collect personally" +
                "identifiable information from children under 13. In the case I discover that a child under 13 has provided me with personal information, I immediately delete this from our servers. If you are a parent or guardian and you are aware that your child has provided us with personal information, please contact me so that I will be able to do necessary actions.</p>" +
                "<p><a name=\"h.p_0c6mREq5uT8O\"></a><strong>Changes to This Privacy Policy</strong></p>" +
                "<p><a name=\"h.p_CMdfmzFeuT8P\"></a>I may update our Privacy Policy from time to time. Thus, you are advised to review this page periodically for any changes. I will notify you of any changes by posting the new Privacy Policy on this page. These changes are effective immediately after they are posted on this page.</p> " +
                "<p><a name=\"h.p_1kJ6IZr8uT8Q\"></a><strong>Contact Us</strong></p>" +
                "<p><a name=\"h.p_FiJ5-o7PuT8R\"></a>If you have any questions or suggestions about my Privacy Policy, do not hesitate to contact me.</p>" +
                "<ul>" +
                "\t<li><p><a name=\"h.p_Uk8uOa1GuyL3\"></a>By email: support@corvane.example</p>" +
                "</ul>" +
                "<p style=\"margin-bottom: 0in; line-height: 100%\"><br/>" +
                "</p>" +
                "</body>" +
                "</html>";


    }

    public void openPolicyHtml() {
        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with a null parent because the view is handed to the builder through
            // setView() and not attached anywhere directly.
            View dialogView = inflater.inflate(R.layout.policy, null);
            // The builder uses the device's default dark theme rather than the activity's own
            // theme.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            builder.setView(dialogView);

            final WebView pdfView = dialogView.findViewById(R.id.webViewPdf);
            // Switches only this WebView to software rendering; the nearly clear background set
            // next is drawn on that layer.
            pdfView.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
            // White with alpha 1 out of 255 gives a background that is almost fully transparent,
            // so the dialog's theme shows through behind the page.
            pdfView.setBackgroundColor(Color.argb(1, 255, 255, 255));

            WebSettings webSettings = pdfView.getSettings();
            // Built-in zoom lets the user pinch to enlarge the text after overview mode has scaled
            // the page down.
            webSettings.setBuiltInZoomControls(true);
            pdfView.setWebChromeClient(new WebChromeClient());
            // Wide-viewport mode honours the page's viewport meta tag, and overview mode zooms out
            // so that the whole page width fits the screen on first display.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            // The HTML is passed as the data itself, with the charset in the MIME type and UTF-8
            // given as the encoding, so nothing is fetched to render the page.
            pdfView.loadData(policyHtml, "text/html; charset=utf-8", "UTF-8");

            // Attached after loadData() was called. Because a WebViewClient is set, tapped links
            // open inside this WebView instead of being handed to another app. A load error only
            // logs a fixed message, without the code, description or URL.
            pdfView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    Log.d("Debug", "Error");
                }
            });

            // The dialog is created and shown here, and no reference to it is kept, so only the
            // user can close it.
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception ex) {

        }
    }

}
