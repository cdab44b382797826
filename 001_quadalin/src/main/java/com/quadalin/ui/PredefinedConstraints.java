package com.quadalin.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Grid bag constraints with setters that return the constraints, so they can be chained.
 * The container's layout copies the constraints when a component is added, so one object serves many.
 */
public class PredefinedConstraints extends GridBagConstraints
{
    /**
     * Components keep to the top left corner of their cells unless an anchor is set.
     *
     * @param layout the layout of the container the constraints are used with; it gets them from the container's add
     */
    public PredefinedConstraints(GridBagLayout layout)
    {
        anchor = NORTHWEST;
    }

    public PredefinedConstraints setWeightXY(double x, double y)
    {
        weightx = x;
        weighty = y;
        return this;
    }

    public PredefinedConstraints setXY(int x, int y)
    {
        gridx = x;
        gridy = y;
        return this;
    }

    public PredefinedConstraints setWidthHeight(int width, int height)
    {
        gridwidth = width;
        gridheight = height;
        return this;
    }

    public PredefinedConstraints setInsets(int top, int left, int bottom, int right)
    {
        insets = new Insets(top, left, bottom, right);
        return this;
    }

    public PredefinedConstraints setAnchorFill(int anchor, int fill)
    {
        this.anchor = anchor;
        this.fill = fill;
        return this;
    }
}
