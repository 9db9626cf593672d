/*
 * Shows a full-screen page whose single button sends the system cast-settings intent, with a toast
 * where no activity handles it. The result is set to RESULT_OK up front, before any tap.
 */
package tools.photo.video.apps.screenmirroring;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * The app's mirroring screen: its button opens the system's cast screen. It reports RESULT_OK to
 * the splash screen that started it.
 */
public class ScreenMirrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_screen_mirror);
        // Set during creation, so the caller gets RESULT_OK however this screen is left, whether
        // or not the button was pressed.
        setResult(RESULT_OK);
        findViewById(R.id.btnMirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent("android.settings.CAST_SETTINGS"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ScreenMirrorActivity.this, "No cast screen on this device", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
