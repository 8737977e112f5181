/*
 * Parses a JSON tile map into two grid layers of tile numbers, a list of tile sets and two lists
 * of placed objects, and can mirror all of it horizontally. The constructor runs the parse in a
 * fixed order. Grid size comes first, because the layer arrays and pixel extents are derived from
 * it. Then come the layers, the tile sets and the objects. Last, each object is positioned using
 * its tile set's texture size and scaled by MapConfig.MapScale. Plain objects end up sorted by y,
 * while ship position markers keep their input order.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.tile;

import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.framework.graphics.altas.AltasTextureManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TileMapData
{
    /**
     * Pixel size of one grid cell; wholeWidth and wholeHeight are the grid counts times this, so
     * 20 cells give 1280.
     */
    public static final int TileGridSize = 64;
    public static final String Attack_BossShip = "ak_boss";
    public static final String Attack_ProtShip = "ak_prot";
    public static final String Defence_BossShip = "df_boss";
    public static final String Defence_ProtShip = "df_prot";

    public static class TileLayerData
    {
        public int[][] data;
    }

    public static class TileObjectData
    {
        public int gid;
        public float x;
        public float y;
        public String type;

        /**
         * Resolved from gid by getTileSet inside initTileObjectData and unset until then.
         */
        public TileSet tileSet;
    }

    public int[][] seaLayerData;
    public int[][] landLayerData;

    public List<TileSet> tileSetList;
    /**
     * Objects with an empty type go here; any object with a non-empty type goes to
     * shipPositionList instead.
     */
    public List<TileObjectData> objectDataList = new ArrayList<TileObjectData>();
    public List<TileObjectData> shipPositionList = new ArrayList<TileObjectData>();

    public int gridWidth;
    public int gridHeight;
    public int wholeWidth;
    public int wholeHeight;

    public TileMapData(String dataString, boolean flipX)
    {
        // A parse error is only printed. Fields assigned before the failing step keep their values
        // and later ones stay at their defaults, so a bad string gives a partly filled object
        // rather than an exception.
        try
        {
            JSONObject root = new JSONObject(dataString);
            gridWidth = root.getInt("width");
            gridHeight = root.getInt("height");
            wholeWidth = TileGridSize * gridWidth;
            wholeHeight = TileGridSize * gridHeight;

            seaLayerData = getLayerData(root.getJSONArray("sea"), flipX);
            landLayerData = getLayerData(root.getJSONArray("land"), flipX);

            // Tile sets must be parsed before initTileObjectData, which looks up each object's gid
            // in tileSetList; wholeWidth must also be set before then.
            tileSetList = parseTileSetList(root.getJSONArray("sets"), flipX);
            parseObjectDataList(root.getJSONArray("objs"), flipX);

            initTileObjectData(objectDataList, flipX);
            initTileObjectData(shipPositionList, flipX);
            // Sorted after positioning, so the order is by final scaled y, ascending.
            Collections.sort(objectDataList, TileObjectSort);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Shifts each object by half its tile set's texture size and then scales it. Unflipped, x
     * moves right by half the width; flipped, it is mirrored about wholeWidth. For example, with
     * wholeWidth 640, x 100 and texture width 64, unflipped gives 132 and flipped gives 640 - 100
     * - 32 = 508.
     */
    private void initTileObjectData(List<TileObjectData> itemList, boolean flipX)
    {
        for (int i = 0; i < itemList.size(); i++)
        {
            TileObjectData tileObj = itemList.get(i);
            tileObj.tileSet = getTileSet(tileObj.gid);
            TileSet tileSet = tileObj.tileSet;
            if (flipX)
                tileObj.x = wholeWidth - tileObj.x - tileSet.textureWidth / 2;
            else
                tileObj.x += tileSet.textureWidth / 2;

            // y moves up by half the texture height in both cases; the halves are integer
            // divisions, so a size of 65 shifts by 32.
            tileObj.y -= tileSet.textureHeight / 2;
            tileObj.x *= MapConfig.MapScale;
            tileObj.y *= MapConfig.MapScale;
        }
    }

    /**
     * Orders by ascending y. The difference is cast to int, so objects less than one unit apart
     * compare as equal and keep their relative order, since Collections.sort is stable.
     */
    private static Comparator<TileObjectData> TileObjectSort = new Comparator<TileObjectData>()
    {
        @Override
        public int compare(TileObjectData lhs, TileObjectData rhs)
        {
            return (int) (lhs.y - rhs.y);
        }
    };

    /**
     * Reads a flat, row-major array of gridHeight * gridWidth ints into rows and columns, with
     * index advancing once per cell.
     */
    private int[][] getLayerData(JSONArray jsonArray, boolean flipX) throws JSONException
    {
        int[][] dataTable = new int[gridHeight][gridWidth];
        for (int i = 0, index = 0; i < gridHeight; ++i)
            for (int j = 0; j < gridWidth; ++j)
            {
                // When flipped, each row is written in reverse; with gridWidth 4, input column 0
                // lands in column 3.
                int column = flipX ? gridWidth - j - 1 : j;
                dataTable[i][column] = jsonArray.getInt(index++);
            }
        return dataTable;
    }

    /**
     * Swaps the attack and defence codes so a mirrored map swaps sides; any string other than the
     * first three, including df_prot, becomes ak_prot.
     */
    private static String getFlipPosString(String type)
    {
        return type.equals(Attack_BossShip) ? Defence_BossShip : (type.equals(Defence_BossShip) ? Attack_BossShip : (type.equals(Attack_ProtShip) ? Defence_ProtShip : Attack_ProtShip));
    }

    /**
     * Each entry is an array [x, y, gid, type]; missing numbers read as 0 and a missing type as an
     * empty string.
     */
    private void parseObjectDataList(JSONArray objectJoArray, boolean flipX) throws JSONException
    {
        for (int i = 0; i < objectJoArray.length(); ++i)
        {
            JSONArray objJo = objectJoArray.getJSONArray(i);
            TileObjectData objectData = new TileObjectData();
            objectData.x = objJo.optInt(0);
            objectData.y = objJo.optInt(1);
            objectData.gid = objJo.optInt(2);
            objectData.type = objJo.optString(3);

            // An empty type marks a plain object and is stored as null.
            if (objectData.type.equals(""))
            {
                objectData.type = null;
                objectDataList.add(objectData);
            }
            else
            {
                if (flipX)
                    objectData.type = getFlipPosString(objectData.type);
                shipPositionList.add(objectData);
            }
        }
    }

    /**
     * Each entry is an array [firstGid, tileWidth, tileHeight, imageName, type]; the image's atlas
     * region is loaded right away, after the tile size fields it depends on.
     */
    private List<TileSet> parseTileSetList(JSONArray tileSetJoArray, boolean flipX) throws JSONException
    {
        List<TileSet> tileSetList = new ArrayList<TileSet>();
        for (int i = 0; i < tileSetJoArray.length(); ++i)
        {
            JSONArray tileSetArray = tileSetJoArray.getJSONArray(i);
            TileSet tileSet = new TileSet();
            tileSet.firstGid = tileSetArray.optInt(0);
            tileSet.tileWidth = tileSetArray.optInt(1);
            tileSet.tileHeight = tileSetArray.optInt(2);
            // Each tile set records whether the map was flipped.
            tileSet.flipX = flipX;

            String imageName = tileSetArray.getString(3);
            if (imageName != null)
                tileSet.setAltasResource(AltasTextureManager.getInstance().getAltasResource(imageName, true));
            tileSet.type = tileSetArray.optString(4);
            if (tileSet.type.equals(""))
                tileSet.type = null;

            tileSetList.add(tileSet);
        }
        return tileSetList;
    }

    /**
     * Assumes a non-empty list in ascending firstGid order. A gid below the first set's firstGid
     * gives null; otherwise it returns the last set whose firstGid is not above gid. With
     * firstGids 1, 17 and 33, gid 20 gives the second set and gid 40 the last.
     */
    public TileSet getTileSet(int gid)
    {
        if (gid < tileSetList.get(0).firstGid)
            return null;

        for (int i = 0; i < tileSetList.size() - 1; i++)
        {
            TileSet tileSet = tileSetList.get(i);
            TileSet nextTileSet = tileSetList.get(i + 1);
            if (gid >= tileSet.firstGid && gid < nextTileSet.firstGid)
            {
                return tileSet;
            }
        }
        return tileSetList.get(tileSetList.size() - 1);
    }

    /**
     * Empties the tile set and plain object lists; the layer arrays and shipPositionList are left
     * as they are.
     */
    public void clear()
    {
        tileSetList.clear();
        objectDataList.clear();
    }
}
