package com.draterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draterix.AppState;
import com.draterix.R;

import java.util.ArrayList;

/**
 * General purpose Adapter. Loads the Bitmaps|Drawables resources into the items
 * of a RecyclerView which is used in various panels of this app
 */


public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ItemHolder> {

    /**
     * Read only when useBitmaps is true; the bitmap constructor replaces this empty list with the
     * caller's list.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private int[] resIds;//holds the resource of various components
    private LayoutInflater inflater;//inflates the layout on the screen creating visual components
    private int layoutRes;//evaluating the layoutresource that will be used to render on the window
    /**
     * Fixed by the constructor used: true means items come from bitmaps, false means from resIds,
     * and getItemCount and bindItem pick their source by it.
     */
    private final boolean useBitmaps;//evaluating the status for initializing bitmaps and resources
    private Context context;
    private AppState.PanelType category;//getting the category on which operation is performed
    /**
     * Holds the one STICKER_COLOR item shown at 1.2x scale, so the next click can reset it to 1x.
     */
    private ImageView selectedView=null; //currently highlighted item view
    private int selectedPosition = 0;//position of the highlighted item, item 0 at first
    /**
     * Read only for the MAINLAYOUT, MAINLAYOUTBG and MAINLAYOUTTXT categories; other callers may
     * pass null, as the shapes screen does.
     */
    private String labels[];//labels of the items available in Panel


    public OptionAdapter(Context context, ArrayList<Bitmap> bitmaps, AppState.PanelType category) {
        this.bitmaps = bitmaps;
        this.useBitmaps = true;//intialized use of bitmaps true
        configure(context, category);//configuring the context and category
    }


    /**
     * resIds must be non-null because getItemCount reads its length; labels must have at least as
     * many entries as resIds for the main layout categories.
     */
    public OptionAdapter(Context context, int[] resIds, AppState.PanelType category, String[] labels) {
        this.useBitmaps = false;
        this.resIds = resIds;
        this.labels = labels;
        configure(context, category);//configuring this context and category
    }

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap at the drawable's intrinsic size, so
     * the size of the result follows the resource, not the item view.
     */
    private static Bitmap drawableToBitmap(Context context, @DrawableRes int drawableId) {
        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
        // Below Lollipop the drawable is wrapped and mutated before drawing, so the shared
        // drawable state of the resource is not changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas so the drawable fills the bitmap exactly, with no
        // scaling beyond its intrinsic size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
    /*
    Configuring the context and category and used to initialize the layout resources
     */
    private void configure(Context context, AppState.PanelType category) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.category = category;
        switch (this.category) {
            case EFFECTS:
                layoutRes = R.layout.effects_item;//initializing layout item res with effect item res
                break;
            case STICKER_COLOR:
                layoutRes = R.layout.bg_color_item;//initializing layout item res with background color item res
                break;
            case MAINLAYOUT:
            case MAINLAYOUTBG:
            case MAINLAYOUTTXT:
                layoutRes = R.layout.main_view;//initializing layout item res with main view res
                break;
            case COLORTAB:
            case SHADOWTAB:
                layoutRes = R.layout.color_item;//initializing layout item res with color item res
                break;
            case STICKERS:
            case SMILEY:
            case LOVE:
            case COUPLE:
            case BIRTHDAY:
            case FLOWER:
            case SIXTH:
            case SEVENTH:
            case EIGHT:
            case NINTH:
            case TENTH:
                layoutRes = R.layout.sticker_item;//initializing layout item res with sticker item res
                break;
            case FANCYTEXT:
                layoutRes = R.layout.fancy_item;//initializing layout item res with fancy item res
                break;
            case SHAPES:
                layoutRes = R.layout.shape_item;//initializing layout item res with shape item res
                break;
            case FRAMES:
            case DOTS:
                layoutRes = R.layout.frame_item;//initializing layout item res with frame item res
                break;
            case BG:
                layoutRes = R.layout.bg_item;//initializing layout item res with background item res
                break;
            case CREATIONS:
                layoutRes = R.layout.creations_view1;//initializing layout item res with creations view1 res
                break;
        }
    }


    @Override
    public int getItemCount() {
        // With bitmaps the count follows the list's current size, so items added to that list
        // later only appear after the adapter is notified.
        return useBitmaps ? bitmaps.size() : resIds.length;//get the size of the bitmaps and resources if there is a bitmap then bitmap size else resource size
    }


    @NonNull
    @Override
    public OptionAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);//initialize view for the viewholder to take control
    }

    @Override
    public void onBindViewHolder(@NonNull OptionAdapter.ItemHolder holder, int position) {
        bindItem(holder, position);//binding the items with holder widgets
    }




    /*
    Binding bitmaps|Drawables from the resources and initializing the event listener on the items
     */

    public void bindItem(final ItemHolder holder, final int position) {
        // These options are built on every bind but never passed to any decode call below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        if (useBitmaps) {//if the bitmaps are present then
            holder.imageView.setImageBitmap(bitmaps.get(position));//setting bitmaps in the imageview of holder with respect to position and dispalying them on the screen
        } else if ((category != AppState.PanelType.MAINLAYOUT) && (category != AppState.PanelType.MAINLAYOUTBG) && (category != AppState.PanelType.MAINLAYOUTTXT)) {//if the category is not one of the main layout categories
            // The 0.1f value asks for a thumbnail at a tenth of the full size while the full image
            // loads.
            Glide.with(context).load(resIds[position]).centerCrop().thumbnail(0.1f).into(holder.imageView);// loads the resource with a thumbnail into the imageview
        } else {

            holder.imageView.setImageBitmap(drawableToBitmap(context, resIds[position]));//otherwise send the resids and set there position in holder images and display them
            // The label view comes from R.id.textView; in this branch that view and
            // labels[position] must exist.
            holder.label.setText(labels[position]);//setting the label with holder label
        }

        // Item 0 starts as the selection. Holders are reused, so other positions reset the scale
        // to 1x, or a reused view would keep the 1.2x enlargement.
        if (position == selectedPosition) {//if the position is the selected one then
            if (category == AppState.PanelType.STICKER_COLOR) {//if category matches the sticker color category
                holder.imageView.setScaleX(1.2f);//scales the width of the imageview by 20%
                holder.imageView.setScaleY(1.2f);//scales the height of the imageview by 20%
            }
            // Set for every category at the selected position, but only the STICKER_COLOR click
            // reads it.
            selectedView = holder.imageView;//selected view initialized with image view
        } else {
            holder.imageView.setScaleX(1f);//otherwise width of the imageview is reset to its normal scale
            holder.imageView.setScaleY(1f);//height of image view is reset to its normal scale
        }
        // Every branch casts the context to the listener for the category, so the hosting Activity
        // must implement it, or a click throws ClassCastException. Categories with no case here do
        // nothing on click.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//when user clicks on view acording to category listeners are added
                switch (category) {
                    case EFFECTS:
                        ((EffectListener) context).onEffectClick(position, holder.imageView);
                        break;

                    case STICKER_COLOR:
                        // Resets the earlier selection so only one color is enlarged at a time;
                        // selectedView can point to a view that has since been reused at another
                        // position.
                        if (selectedView != null) {//if selected view is not null
                            selectedView.setScaleX(1f);//previous selection width is reset to normal scale
                            selectedView.setScaleY(1f);//previous selection height is reset to normal scale
                        }
                        holder.imageView.setScaleX(1.2f);//one parameter scale width as scaling of imageview by factor
                        holder.imageView.setScaleY(1.2f);//other scale height as scaling of imageview by factor
                        selectedView = holder.imageView;//selected view intialized with imageview
                        selectedPosition = position;
                        ((ColorTabListener) context).onColorTabClick(position, holder.imageView);
                        break;

                    case SHADOWTAB:
                        ((ShadowTabListener) context).onShadowTabClick(position, holder.imageView);
                        break;
                    case CREATIONS:
                        ((CreationListener) context).onCreationClick(position);
                        break;

                    case COLORTAB:
                        ((ColorTabListener) context).onColorTabClick(position, holder.imageView);
                        break;
                    case BG:
                        ((BgListener) context).onBgClick(position, holder.imageView);
                        break;
                    case FRAMES:
                        ((FrameListener) context).onFrameClick(position);
                        break;
                    case DOTS:
                        ((DotListener) context).onDotClick(position);
                        break;
                    case FANCYTEXT:
                        ((FancyTextListener) context).onFancyTextClick(position);
                        break;
                    case STICKERS:
                        ((StickerListener) context).onStickerClick(position);
                        break;
                    case SMILEY:
                        ((SmileyListener) context).onSmileyClick(position);
                        break;
                    case LOVE:
                        ((LoveListener) context).onLoveClick(position);
                        break;
                    case COUPLE:
                        ((CoupleListener) context).onCoupleClick(position);
                        break;
                    case BIRTHDAY:
                        ((BirthdayListener) context).onBirthdayClick(position);
                        break;
                    case FLOWER:
                        ((FlowerListener) context).onFlowerClick(position);
                        break;
                    case SIXTH:
                        ((SixthItemListener) context).onSixthItemClick(position);
                        break;
                    case SEVENTH:
                        ((SeventhItemListener) context).onSeventhItemClick(position);
                        break;
                    case EIGHT:
                        ((EighthItemListener) context).onEighthItemClick(position);
                        break;
                    case NINTH:
                        ((NinthItemListener) context).onNinthItemClick(position);
                        break;
                    case TENTH:
                        ((TenthItemListener) context).onTenthItemClick(position);
                        break;
                    case MAINLAYOUT:
                        ((MainLayoutListener) context).onMainLayoutClick(position, holder.imageView);
                        break;
                    case MAINLAYOUTBG:
                        ((BackgroundListener) context).onBackgroundClick(position, holder.imageView);
                        break;
                    case MAINLAYOUTTXT:
                        ((TextItemListener) context).onTextItemClick(position, holder.imageView);
                        break;
                    case SHAPES:
                        ((ShapeListener) context).onShapeSelected(position);
                        break;
                }
            }
        });
    }

    //initialize the holder object and used to hold the items and returns the object of holder
    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(layoutRes, parent, false);
        ItemHolder holder = new ItemHolder(v);
        return holder;
    }


    /*
     ItemHolder is the inner class that only for the Adapter class
    */

    class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView label;

        /**
         * label is null in layouts without R.id.textView; only the main layout branch of bindItem
         * reads it.
         */
        ItemHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
            label = (TextView) itemView.findViewById(R.id.textView);
        }
    }
    //public interface and inner class for  the different containers listeners for all things
    public interface DotListener {
        void onDotClick(int res);
    }
    public interface EffectListener {
        void onEffectClick(int res,ImageView imageView);
    }

    public interface FrameListener {
        void onFrameClick(int res);
    }

    public interface BgListener {
        void onBgClick(int res,ImageView imageView);
    }

    public interface FancyTextListener {
        void onFancyTextClick(int res);
    }

    //listeners of diff stickers class
    interface StickerListener {
        void onStickerClick(int res);
    }

    public interface SmileyListener {
        void onSmileyClick(int res);
    }

    public interface LoveListener {
        void onLoveClick(int res);
    }

    public interface CoupleListener {
        void onCoupleClick(int res);
    }

    public interface BirthdayListener {
        void onBirthdayClick(int res);
    }

    public interface FlowerListener {
        void onFlowerClick(int res);
    }

    public interface SixthItemListener {
        void onSixthItemClick(int res);
    }

    public interface SeventhItemListener {
        void onSeventhItemClick(int res);
    }

    public interface EighthItemListener {
        void onEighthItemClick(int res);
    }

    public interface NinthItemListener {
        void onNinthItemClick(int res);
    }

    public interface TenthItemListener {
        void onTenthItemClick(int res);
    }

    //listeners of the color tabs
    public interface ColorTabListener {
        void onColorTabClick(int res, ImageView itemImageView);
    }

    public interface ShadowTabListener {
        void onShadowTabClick(int res, ImageView itemImageView);
    }

    interface CreationListener {
        void onCreationClick(int res);
    }

    public interface MainLayoutListener {
        void onMainLayoutClick(int res, ImageView itemImageView);
    }

    public interface BackgroundListener {
        void onBackgroundClick(int res, ImageView itemImageView);
    }

    public interface TextItemListener {
        void onTextItemClick(int res, ImageView itemImageView);
    }

    public interface ShapeListener {
        void onShapeSelected(int res);
    }
}
