package app.ui;

/**
 * Implemented by anything that can supply a display label.
 */
public interface LabelProvider {

    String getLabel();
}
