package deit;

public interface Drawable {
    void onChildChanged(Component component);
}
