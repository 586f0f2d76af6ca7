package com.cyridor.app.base.activity.map;

import com.cyridor.devicetracker.datatypes.Coords;

import java.util.ArrayList;

/**
 * A route to draw on the map: its points, line width in pixels and ARGB colour.
 */
public class RoutePolyline
{
    private ArrayList<Coords> mPoints;
    private float mWidth;
    private int mColor;

    public RoutePolyline(ArrayList<Coords> points, float width, int color)
    {
        mPoints = points;
        mWidth = width;
        mColor = color;
    }

    public ArrayList<Coords> getPoints()
    {
        return mPoints;
    }

    public float getWidth()
    {
        return mWidth;
    }

    public int getColor()
    {
        return mColor;
    }
}
