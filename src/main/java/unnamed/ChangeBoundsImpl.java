/*
 * Sets a view's bounds on API 22 through two Property objects read by reflection from the platform
 * ChangeBounds transition. The top-left corner is applied as one point and the bottom-right corner
 * as another. Both properties are looked up once, when the class loads. If either lookup fails,
 * setBounds falls back to the ChangeBoundsBase implementation.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.transition.ChangeBounds;
import android.util.Property;
import android.view.View;

import java.lang.reflect.Field;

@TargetApi(22)
final class ChangeBoundsImpl extends ChangeBoundsBase {

    /**
     * Scratch point reused by every setBounds call, so no PointF is allocated per call.
     */
    private static final PointF tempPoint = new PointF();

    private static final Property<View, PointF> bottomRightOnlyProperty
            = createProperty("BOTTOM_RIGHT_ONLY_PROPERTY");

    private static final Property<View, PointF> positionProperty
            = createProperty("POSITION_PROPERTY");

    @Override
    public final void setBounds(View view, int l, int t, int r, int b) {
        if (positionProperty == null || bottomRightOnlyProperty == null) {
            super.setBounds(view, l, t, r, b);
        } else {
            tempPoint.set(l, t);
            positionProperty.set(view, tempPoint);
            tempPoint.set(r, b);
            bottomRightOnlyProperty.set(view, tempPoint);
        }
    }

    private static Property<View, PointF> createProperty(String fieldName) {
        Field field = ReflectionUtils.getField(ChangeBounds.class, fieldName);
        Object object = ReflectionUtils.getFieldValue(null, null,
                field);
        if (object instanceof Property) {
            Property<View, PointF> property = (Property<View, PointF>) object;
            try {
                // Probe write with a null view. A NullPointerException means the property got as
                // far as touching the view, so it is kept; any other exception discards it.
                property.set(null, new PointF());
            } catch (NullPointerException e) {
                // the property is usable; it only rejected the null view
            } catch (Exception e) {
                property = null;
            }
            return property;
        }
        return null;
    }

}
