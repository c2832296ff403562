/*
 * Preview-and-share screen for an image whose Uri is put in the static sharedImageUri before
 * launch rather than passed in the intent. The image view shows that Uri when it is set. The share
 * button sends the image through an ACTION_SEND chooser with promotional text, and the view button
 * opens it in an outside viewer. Both buttons call AppHelper.resetPremium() before starting the
 * other activity.
 */
package com.peldetra.fonts_letrasparawhatsapp.modules.textmodule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldetra.fonts_letrasparawhatsapp.R;

import app.lookup.data.AppHelper;

public class ShareActivity extends AppCompatActivity {

    /**
     * Must be set by the launching code before this activity starts; if it is null, the preview
     * stays empty and both intents carry a null Uri.
     */
    public static Uri sharedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_share);

        ImageView imageView=findViewById(R.id.imgView);
        if(sharedImageUri!=null){
            imageView.setImageURI(sharedImageUri);
        }

        Button btnShared=findViewById(R.id.btn_share);
        btnShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    AppHelper.resetPremium();
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    // The read grant lets the app that receives the intent open the content Uri
                    // given as the stream extra.
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.setType("image/*");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    // The text joins the share prompt, the app name and the download prompt, then
                    // adds the store listing address built from getPackageName(), so it always
                    // points at the package that is running.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.prompt_share_message) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.prompt_share_download_link)
                            + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.prompt_share)));
                }
                catch (Exception e){
                    Log.e("Exception", ": "+e);
                }
            }
        });


        Button viewImageBtn=findViewById(R.id.btn_show);
        viewImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(sharedImageUri, "image/*");
                // Gives the chosen viewer read and write access to the image Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                AppHelper.resetPremium();
                startActivity(intent);

            }
        });
    }
}
