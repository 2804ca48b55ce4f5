/*
 * Shows a grid of 39 font samples and, when one is tapped, loads that font from the app's assets
 * and applies it to the static preview view in MyTextActivity. Grid position is the only key. The
 * sample array, the click switch and the adapter's drawing switch all map positions 0 to 38 to the
 * same asset paths in the same order. The typeface field is shared by the click handler and the
 * adapter, and drawing any cell overwrites it.
 */
package com.draterix.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.draterix.R;
import com.draterix.activity.MyTextActivity;

public class FontTabFragment extends androidx.fragment.app.Fragment {
    /**
     * Written by onItemClick and by getFontView. Right after a click's case runs, it holds that
     * click's font; otherwise it holds whatever was assigned last, often the font of the cell the
     * grid drew most recently.
     */
    private Typeface typeface;


    /**
     * One entry per grid cell, and the 39 entries set the adapter's item count, which limits
     * positions to 0..38. Every cell shows the same text, so only the typeface tells cells apart.
     * Adding a font means adding an entry here and a case with the same number in both switches.
     */
    String sampleTexts[] = new String[]{" ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ",
            " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ",
            " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC ", " ABC "};


    /**
     * Calls getActivity() here and again inside the listener and adapter, so all of them need the
     * fragment to be attached to an activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.font_tab, container, false);

        GridView fontGrid = rootView.findViewById(R.id.gridView);
        fontGrid.setAdapter(new FontAdapter(getActivity(),
                android.R.layout.simple_list_item_single_choice, sampleTexts));

        // Each tap loads the font file from assets again rather than reusing the typeface the
        // tapped cell was drawn with.
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long _id) {

                // Case numbers are grid positions. Each case must name the same asset as the case
                // with that number in getFontView, or the preview would get a different font from
                // the one the cell showed. Typeface.createFromAsset throws a RuntimeException when
                // the path is not in assets.
                switch (position) {

                    case 0:

                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/actionj.ttf");
                        break;

                    case 1:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AlexBrush-Regular.ttf");
                        break;

                    case 2:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/barbatrick.ttf");
                        break;

                    case 3:
                        // Asset lookup is case-sensitive, so the upper-case extension must stay
                        // exactly as the file is named.
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BRICK.TTF");
                        break;

                    case 4:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BroadcastTitling.ttf");
                        break;

                    case 5:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Casper.ttf");
                        break;

                    case 6:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/chant.ttf");
                        break;

                    case 7:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CHLORINR.TTF");
                        break;

                    case 8:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ChopinScript.ttf");
                        break;

                    case 9:
                        // The only OpenType file in the table; createFromAsset loads it the same
                        // way as the .ttf entries.
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DancingScript-Bold.otf");
                        break;

                    case 10:
                        // The space is part of the asset path, so this string must stay identical
                        // to case 10 in getFontView.
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/earwig factory rg.ttf");
                        break;

                    case 11:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Eutemia.ttf");
                        break;

                    case 12:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/giant tigers.ttf");
                        break;

                    case 13:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/glazkrak.ttf");
                        break;

                    case 14:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GreatVibes-Regular.ttf");
                        break;

                    case 15:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HOMOARAK.TTF");
                        break;

                    case 16:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/If.ttf");
                        break;

                    case 17:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/induction.ttf");
                        break;

                    case 18:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/James Almacen.ttf");
                        break;

                    case 19:
                        // Cases run in steps of one with no gaps, so position p is always handled
                        // by case p.
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LittleLordFontleroyNF.ttf");
                        break;

                    case 20:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Marlboro.ttf");
                        break;

                    case 21:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
                        break;

                    case 22:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
                        break;

                    case 23:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/njnaruto.ttf");
                        break;

                    case 24:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/planetbe.ttf");
                        break;

                    case 25:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Precious.ttf");
                        break;

                    case 26:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/punk kid.ttf");
                        break;

                    case 27:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Qarmic sans Abridged.ttf");
                        break;

                    case 28:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Qokijo.ttf");
                        break;

                    case 29:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quikhand.ttf");
                        break;


                    // Positions 30 and 31 are the last named files before the numbered ones.
                    case 30:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TeamSpiritNF.ttf");
                        break;

                    case 31:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/waker.ttf");
                        break;

                    // Positions 32 to 38 load font1 to font7 in order, so position p loads font
                    // number p - 31; for example, 35 loads font4.
                    case 32:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font1.ttf");
                        break;

                    case 33:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font2.ttf");
                        break;

                    case 34:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font3.ttf");
                        break;

                    case 35:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font4.ttf");
                        break;

                    case 36:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font5.ttf");
                        break;

                    case 37:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font6.ttf");
                        break;

                    case 38:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font7.ttf");
                        break;

                    // Reached only for positions above 38, which the 39-item adapter does not
                    // produce. It applies whatever the shared field last held, possibly a font
                    // assigned while a cell was being drawn. It returns early, but the effect is
                    // the same as falling through.
                    default:
                        MyTextActivity.previewText.setTypeface(typeface);
                        return;


                }

                // Reached after any case 0..38 has assigned its font. previewText must already be
                // set by MyTextActivity, because this listener does not check it for null.
                MyTextActivity.previewText.setTypeface(typeface);
            }
        });


        return rootView;
    }

    /**
     * An inner class rather than a static one, so its rows can read the fragment's sampleTexts,
     * call getActivity() and write the fragment's typeface field.
     */
    public class FontAdapter extends ArrayAdapter {
        /**
         * ArrayAdapter stores the resource id and takes its item count from the array, but both
         * view methods below are overridden, so rows are built from R.layout.layout instead.
         */
        FontAdapter(Context context, int textViewResourceId,
                    String[] objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Drop-down rows look the same as grid cells because both paths go through getFontView.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getFontView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getFontView(position, convertView, parent);
        }

        /**
         * Builds one cell: the sample text drawn in the font for that position. A new row is
         * inflated on every call and convertView is not reused. Each bind therefore also reads the
         * font file from assets again.
         */
        View getFontView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View row = inflater.inflate(R.layout.layout, parent, false);
            TextView label = row.findViewById(R.id.check1);
            // The position indexes sampleTexts directly, so it must stay below the array length of
            // 39.
            label.setText(sampleTexts[position]);

            // Uses the same position-to-path table as onItemClick. Each case also stores its font
            // in the shared field before setting it on the label.
            switch (position) {

                case 0:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/actionj.ttf");
                    label.setTypeface(typeface);
                    break;

                case 1:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AlexBrush-Regular.ttf");
                    label.setTypeface(typeface);
                    break;

                case 2:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/barbatrick.ttf");
                    label.setTypeface(typeface);
                    break;

                case 3:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BRICK.TTF");
                    label.setTypeface(typeface);
                    break;

                case 4:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BroadcastTitling.ttf");
                    label.setTypeface(typeface);
                    break;

                case 5:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Casper.ttf");
                    label.setTypeface(typeface);
                    break;

                case 6:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/chant.ttf");
                    label.setTypeface(typeface);
                    break;

                case 7:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CHLORINR.TTF");
                    label.setTypeface(typeface);
                    break;

                case 8:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ChopinScript.ttf");
                    label.setTypeface(typeface);
                    break;

                case 9:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DancingScript-Bold.otf");
                    label.setTypeface(typeface);
                    break;

                case 10:
                    // Must match case 10 of the click switch character for character, spaces
                    // included.
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/earwig factory rg.ttf");
                    label.setTypeface(typeface);
                    break;

                case 11:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Eutemia.ttf");
                    label.setTypeface(typeface);
                    break;

                case 12:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/giant tigers.ttf");
                    label.setTypeface(typeface);
                    break;

                case 13:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/glazkrak.ttf");
                    label.setTypeface(typeface);
                    break;

                case 14:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GreatVibes-Regular.ttf");
                    label.setTypeface(typeface);
                    break;

                case 15:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HOMOARAK.TTF");
                    label.setTypeface(typeface);
                    break;

                case 16:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/If.ttf");
                    label.setTypeface(typeface);
                    break;

                case 17:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/induction.ttf");
                    label.setTypeface(typeface);
                    break;

                case 18:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/James Almacen.ttf");
                    label.setTypeface(typeface);
                    break;

                case 19:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LittleLordFontleroyNF.ttf");
                    label.setTypeface(typeface);
                    break;

                case 20:
                    // Each case pairs one position with one file; a font family with several
                    // weights, as at 21 and 22, uses one position per file.
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Marlboro.ttf");
                    label.setTypeface(typeface);
                    break;

                case 21:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
                    label.setTypeface(typeface);
                    break;

                case 22:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
                    label.setTypeface(typeface);
                    break;

                case 23:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/njnaruto.ttf");
                    label.setTypeface(typeface);
                    break;

                case 24:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/planetbe.ttf");
                    label.setTypeface(typeface);
                    break;

                case 25:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Precious.ttf");
                    label.setTypeface(typeface);
                    break;

                case 26:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/punk kid.ttf");
                    label.setTypeface(typeface);
                    break;

                case 27:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Qarmic sans Abridged.ttf");
                    label.setTypeface(typeface);
                    break;

                case 28:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Qokijo.ttf");
                    label.setTypeface(typeface);
                    break;

                case 29:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quikhand.ttf");
                    label.setTypeface(typeface);
                    break;


                case 30:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TeamSpiritNF.ttf");
                    label.setTypeface(typeface);
                    break;

                case 31:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/waker.ttf");
                    label.setTypeface(typeface);
                    break;

                // The numbered files start here: positions 32 to 38 map to font1 to font7, as in
                // the click switch.
                case 32:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font1.ttf");
                    label.setTypeface(typeface);
                    break;

                case 33:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font2.ttf");
                    label.setTypeface(typeface);
                    break;

                case 34:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font3.ttf");
                    label.setTypeface(typeface);
                    break;

                case 35:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font4.ttf");
                    label.setTypeface(typeface);
                    break;

                case 36:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font5.ttf");
                    label.setTypeface(typeface);
                    break;

                case 37:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font6.ttf");
                    label.setTypeface(typeface);
                    break;

                // The last case, matching the last of the 39 sampleTexts entries. A 40th entry
                // would fall to default.
                case 38:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font7.ttf");
                    label.setTypeface(typeface);
                    break;


                // Positions without a case keep the typeface R.layout.layout gives the TextView,
                // and leave the shared field unchanged.
                default:

            }

            // The row is handed back without any view-holder tag because the next call inflates a
            // new one anyway.
            return row;
        }
    }
}
