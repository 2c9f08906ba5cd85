/*
 * Shows a static instructions layout whose only action, the close button, finishes the activity
 * and returns to the screen beneath.
 */
package ir.eldevel.shiraztool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import ir.eldevel.shiraztool.R;

/**
 * First-launch how-to. MainActivity opens it once.
 */
public class ActivityInstruction extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        ((Button) findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
