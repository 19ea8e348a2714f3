/*
 * Checks that each public field of the nested classes of two R classes holds an id that the app's
 * Resources resolve back to the same type and name.
 */
package mellevo.quaveren.com.nd_baseapi;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R classes keep their numbers: each resolves to the resource of the same name. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {
    @Test
    public void handWrittenIdsResolveToTheirNames() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> r : new Class<?>[]{R.class, com.quaveren.csmwat.sdks.yaya.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (java.lang.reflect.Field f : type.getFields()) {
                    // getInt(null) reads the static field, with no instance needed.
                    int id = f.getInt(null);
                    // If string/title held the id of another entry, the actual side would show
                    // that entry's type and name, and the test fails with "string/title" as its
                    // message.
                    assertEquals(type.getSimpleName() + "/" + f.getName(),
                            type.getSimpleName() + "/" + f.getName(),
                            res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                }
            }
        }
    }
}
