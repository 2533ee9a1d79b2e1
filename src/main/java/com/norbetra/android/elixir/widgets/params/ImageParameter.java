/*
 * Stores an image picked by the user as a Uri, with an optional limit on its pixel size.
 * getActivityIntent builds a system chooser for any openable image. The caller launches it and
 * passes the returned intent to setValueFromIntent. That method measures the picked image and
 * either stores its Uri or returns a fresh chooser intent so the user can pick again. Both
 * serialized forms write the base fields, then maxWidth, maxHeight and value, in the order the
 * matching constructors read them back.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.BitmapUtil;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.InputStream;

public class ImageParameter extends Parameter<Uri>
{

    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ImageParameter> CREATOR = new Parcelable.Creator<ImageParameter>()
    {
        public ImageParameter createFromParcel(Parcel in)
        {
            return new ImageParameter(in);
        }

        public ImageParameter[] newArray(int size)
        {
            return new ImageParameter[size];
        }
    };

    /**
     * Does the same as CREATOR, but for the Stringizable format.
     */
    public static final Stringizable.Creator<ImageParameter> SCREATOR = new Stringizable.Creator<ImageParameter>()
    {
        public ImageParameter createFromReader(StringizableReader in)
        {
            return new ImageParameter(in);
        }

        public ImageParameter[] newArray(int size)
        {
            return new ImageParameter[size];
        }
    };

    /**
     * Pixel limits used by setValueFromIntent. The size check runs only when both are positive, so
     * zero or a negative value in either one turns it off.
     */
    protected int maxWidth, maxHeight;
    /**
     * Null until a value is set, and the base isNull reports true while it is.
     */
    protected Uri value;

    /**
     * Must read fields in exactly the order writeToParcel writes them: base fields, the two
     * limits, then the Uri.
     */
    protected ImageParameter(Parcel in)
    {
        super(in);
        this.maxWidth = in.readInt();
        this.maxHeight = in.readInt();
        this.value = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Mirrors writeToWriter's order field for field.
     */
    protected ImageParameter(StringizableReader in)
    {
        super(in);
        this.maxWidth = in.readInt();
        this.maxHeight = in.readInt();
        this.value = (Uri) in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Leaves value null; it is set later through setValue or setValueFromIntent.
     */
    public ImageParameter(String key, int textRes, int type, int maxWidth, int maxHeight)
    {
        super(key, textRes, type);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public boolean isClearable()
    {
        return true;
    }

    public Uri getValue()
    {
        return value;
    }

    public ImageParameter setValue(Uri value)
    {
        this.value = value;
        return this;
    }

    /**
     * The parameters argument is not read, which is why setValueFromIntent can pass null. The
     * chooser title comes from this parameter's text resource.
     */
    public Intent getActivityIntent(Context context, Parameters parameters)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent result = Intent.createChooser(intent, context.getText(textRes));
        return result;
    }

    /**
     * Returns null when the Uri was accepted and stored. Returns a new chooser intent when the
     * image was rejected, and the caller is expected to launch that intent again.
     */
    public Intent setValueFromIntent(Context context, Intent intent)
    {
        Intent result = null;

        Uri uri = intent.getData();

        if ((maxWidth > 0) && (maxHeight > 0))
        {
            try
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeStream reads only the header to fill outWidth
                // and outHeight, without allocating pixel memory.
                opts.inJustDecodeBounds = true;

                InputStream in = context.getContentResolver().openInputStream(uri);
                try
                {
                    BitmapFactory.decodeStream(in, null, opts);
                }
                finally
                {
                    // The stream is closed in finally so it is released even if decoding throws.
                    if (in != null)
                        in.close();
                }

                // The image is rejected if either side exceeds its limit. Example: limits 512x512
                // and an image of 600x400; the width 600 is over 512, so a toast shows both sizes
                // and the chooser is returned.
                if ((maxWidth < opts.outWidth) || (maxHeight < opts.outHeight))
                {
                    UIUtils.notifyToast(context,
                            context.getString(R.string.param_image_too_large, maxWidth, maxHeight, opts.outWidth, opts.outHeight), true);
                    Intent getImage = getActivityIntent(context, null);
                    return getImage;
                }
            }
            catch (Throwable t)
            {
                // Any failure while opening or measuring the image is logged and reported with a
                // toast, and the user is offered the chooser again; nothing is stored.
                Utils.log(t);
                UIUtils.notifyToast(context, R.string.param_image_cannot_load, true);
                Intent getImage = getActivityIntent(context, null);
                return getImage;
            }
        }

        // If the Uri resolves to an existing local file it is replaced by a file Uri; otherwise
        // the Uri as returned by the picker is kept.
        File file = IOUtil.getRealPathFromImageURI(context, uri);
        if ((file != null) && (file.exists()))
            uri = Uri.fromFile(file);

        setValue(uri);
        return result;
    }

    /**
     * A null uri gives null. With createBitmap the bitmap is decoded now through BitmapUtil;
     * otherwise IconData holds only the Uri.
     */
    public static IconData getIconData(Context context, Uri uri, boolean createBitmap)
    {
        IconData iconData;
        if (uri == null)
            iconData = null;
        else if (createBitmap)
        {
            Bitmap bitmap = BitmapUtil.loadBitmap(context, uri);
            iconData = new IconData(bitmap);

        }
        else
            iconData = new IconData(uri);
        return iconData;
    }

    /**
     * The order here must match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        dest.writeParcelable(value, 0);
    }

    /**
     * The order here must match the StringizableReader constructor.
     */
    public void writeToWriter(StringizableWriter dest)
    {
        super.writeToWriter(dest);
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        dest.writeParcelable(value);
    }

}
