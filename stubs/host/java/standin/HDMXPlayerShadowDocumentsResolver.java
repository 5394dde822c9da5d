// Stands in for the framework's routing of ContentResolver queries to a documents provider: a
// DocumentsProvider answers only the Bundle form of query, which the phone's ContentResolver always
// calls, while Robolectric's resolver calls the legacy selection form for the 5/6-argument query.
package standin;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.DocumentsProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Install with @Config(shadows = {HDMXPlayerShadowDocumentsResolver.class, ...}).
 */
@Implements(ContentResolver.class)
public class HDMXPlayerShadowDocumentsResolver extends ShadowContentResolver {

    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, CancellationSignal cancellationSignal) {
        ContentProvider provider = getProvider(uri);
        if (provider instanceof DocumentsProvider) {
            return provider.query(uri, projection,
                    ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), cancellationSignal);
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }
}
