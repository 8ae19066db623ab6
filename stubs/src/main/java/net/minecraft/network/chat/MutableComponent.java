// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;

/** A literal component that can be styled and appended to. */
public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) {
        this.text = text;
    }

    /** Replaces the style. */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** Applies the given style over this one (the given style's set fields win). */
    public MutableComponent m_130948_(Style style) {
        return m_6270_(style.applyTo(this.style));
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(this.style.m_131140_(format));
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String text() {
        return text;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public String toString() {
        return "literal{" + text + "}" + (style.isEmpty() ? "" : "[style=" + style + "]")
                + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]");
    }
}
