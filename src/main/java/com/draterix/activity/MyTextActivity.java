/*
 * Lets the user type a text and style its preview: each keystroke copies the text into
 * previewText, and the tab pages call back into this activity to set a colour, a multi-colour
 * gradient or a shadow. The preview is a static field so the editor can draw it after Done returns
 * RESULT_OK. While the gradient is chosen, every edit rebuilds it to span the new text width.
 */
package com.draterix.activity;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.draterix.R;
import com.draterix.adapter.OptionAdapter;
import com.draterix.adapter.TabPagerAdapter;
import com.draterix.tabs.ColorTabFragment;

/**
 * Styles a text: the user types it, and the colour, shadow and font tabs style its preview. Done
 * returns RESULT_OK; the editor then places previewText on its canvas.
 */
public class MyTextActivity extends FragmentActivity implements OptionAdapter.ColorTabListener,
        OptionAdapter.ShadowTabListener {
    /**
     * Static so that the editor, after this screen finishes, can draw the styled preview.
     */
    public static TextView previewText;
    /** Whether the multi-colour fill is on: its gradient is then sized to the text as it is typed. */
    private boolean multiColour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_text);
        previewText = findViewById(R.id.preview_text);
        ((EditText) findViewById(R.id.text_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the preview is updated here; the typed text itself is not passed back in
                // the result.
                previewText.setText(s);
                if (multiColour) {
                    // The gradient spans the measured text width, so each edit rebuilds it for the
                    // new length.
                    onColorTabClick(0, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ViewPager pager = findViewById(R.id.pager);
        // Three tab pages, in the order given by their titles.
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 3, new String[]{"Colour", "Shadow", "Font"}));
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing goes in the result intent; the caller reads previewText directly.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** Position 0 is the multi-colour fill; position i the palette's colour i - 1. */
    @Override
    public void onColorTabClick(int res, ImageView itemImageView) {
        multiColour = res == 0;
        if (multiColour) {
            // The gradient spans the drawn width of the text, e.g. 0 to 300 px for text measuring
            // 300 px; the minimum of 1 keeps the gradient from having zero length when the text is
            // empty.
            float width = Math.max(1f, previewText.getPaint().measureText(previewText.getText().toString()));
            // Palette entries are colour resource ids, so each is resolved to a colour value
            // first.
            int[] colors = new int[ColorTabFragment.colorPalette.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = ContextCompat.getColor(this, ColorTabFragment.colorPalette[i]);
            }
            // MIRROR reflects the gradient back and forth if anything is drawn past the measured
            // width.
            previewText.getPaint().setShader(new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.MIRROR));
            previewText.invalidate();
        } else {
            // The shader is cleared first, since a set shader takes the place of the text colour.
            previewText.getPaint().setShader(null);
            previewText.setTextColor(ContextCompat.getColor(this, ColorTabFragment.colorPalette[res - 1]));
        }
    }

    @Override
    public void onShadowTabClick(int res, ImageView itemImageView) {
        // The shadow has radius 6 and is offset 4 px right and 4 px down, in the tapped palette
        // colour.
        previewText.setShadowLayer(6, 4, 4, ContextCompat.getColor(this, ColorTabFragment.colorPalette[res]));
    }
}
