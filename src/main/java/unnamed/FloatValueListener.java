/*
 * Callbacks for a slide gesture: movement, progress value and dismissal.
 */
package unnamed;

public interface FloatValueListener {

    void onSlide(float move);

    void onProgress(float lock);

    void onDismiss();
}
