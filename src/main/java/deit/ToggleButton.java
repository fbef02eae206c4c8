/*
 * Shows its text with an icon frame that follows a boolean state. The button's own command event,
 * passed to accept while the button is enabled, flips that state.
 */
package deit;

/**
 * A text with a checked or unchecked icon on its left; FIRE toggles it.
 */
public final class ToggleButton extends Control implements ItemFilter {
    /**
     * The no-argument Event constructor gives a unique negative id, so only this button's command
     * matches it.
     */
    private final Event toggle = new Event();
    private final Animation icon = new Animation();
    private final int checkedIcon;
    private final int uncheckedIcon;
    private boolean on = false;
    private boolean enabled = true;

    public ToggleButton(String text, int checkedIcon, int uncheckedIcon) {
        super(text);
        this.checkedIcon = checkedIcon;
        this.uncheckedIcon = uncheckedIcon;
        icon.setFrame(uncheckedIcon);
        getContainer().addElement(new AlignedWidget(icon, 8));
        addCommand(toggle, this, 8);
    }

    /**
     * Disabling only blocks toggling through accept; setOn still changes the state.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setOn(boolean on) {
        this.on = on;
        icon.setFrame(on ? checkedIcon : uncheckedIcon);
    }

    public final boolean isOn() {
        return on;
    }

    public final boolean accept(Event event) {
        if (enabled && event.matches(toggle)) {
            setOn(!on);
            return true;
        }
        return false;
    }
}
