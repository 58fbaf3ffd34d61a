/*
 * Shows one article handed over by the launching Intent and lets the user share it. onCreate sets
 * up the toolbar and views and attaches the share listener. It then reads the "TITLE" and
 * "CONTENT" strings and the "IMAGE" byte array into fields, so a later tap on the share button
 * finds them filled in. Sharing needs write-external-storage permission: without it a tap only
 * requests the permission, and the user must tap again after granting it. With permission, the
 * image goes into the shared image store and is sent with the text through a chooser.
 */
package the.asktechsoft.developer.chibu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.pm.PackageManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class ArticalScreenActivity extends AppCompatActivity {

    /**
     * Article title and content, kept so the share listener can build its text after onCreate has
     * returned.
     */
    TextView articleContent, articleHeading;
    String title, content;
    ImageView appBar;
    /**
     * Decoded article image, shown in the app bar and also used as the shared picture.
     */
    Bitmap bmp;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artical_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        appBar = (ImageView) findViewById(R.id.app_bar);
        articleContent = (TextView) findViewById(R.id.article_content);
        articleHeading = (TextView) findViewById(R.id.article_heading);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setBackgroundColor(Color.WHITE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission request code 1 is sent, but no result handler is shown, so nothing
                // continues automatically after the user grants it.
                if (ContextCompat.checkSelfPermission(ArticalScreenActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ArticalScreenActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }else {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // insertImage writes bmp into the media store and returns its content URI as a
                    // string; that URI, not a file path, is what the receiving app opens through
                    // EXTRA_STREAM.
                    String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bmp, "Title", null);
                    Uri imageUri = Uri.parse(path);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    // This flag clears the chosen sharing activity from this task when the task is
                    // reset, so relaunching the app does not land in the other app.
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    // The text reads as title, a blank line, the content, another blank line, then
                    // the app's sharing_content string.
                    share.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + content + "\n\n" + getString(R.string.sharing_content));
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    startActivity(Intent.createChooser(share, "Share Using..!"));
                }
            }
        });

        title = getIntent().getStringExtra("TITLE");
        content = getIntent().getStringExtra("CONTENT");
        Bundle extras = getIntent().getExtras();
        byte[] byteArray = extras.getByteArray("IMAGE");
        // The Intent must carry a byte array under "IMAGE"; all of its bytes are decoded, from
        // offset 0 to its full length.
        bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        appBar.setImageBitmap(bmp);
        articleHeading.setText(title);
        articleHeading.setTypeface(null, Typeface.BOLD);
        articleContent.setText(content);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(title);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
    }
}
