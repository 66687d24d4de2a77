/*
 * Reads one assets xml and fills two maps by name: a rect for every item and a bitmap for each
 * item that names a file. Each file is decoded at most once per call, and items that share a file
 * share the one Bitmap. getAssets gives null for a name with no file or an unknown name. getRect
 * hands out a copy, so a caller can change it without touching the loader.
 */
package com.eldavan.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Loads a folder of the assets: its xml names each image and rect as
 * {@code <item name=".." file=".." x=".." y=".." w=".." h=".."/>}; file is left out for a rect
 * alone. Images shared by several names are decoded once.
 */
public class BitmapLoader {
    private final Context context;
    private final HashMap<String,Bitmap> bitmaps=new HashMap<String,Bitmap>();
    private final HashMap<String,Rect> rects=new HashMap<String,Rect>();

    public BitmapLoader(Context context) {
        this.context=context;
    }

    public void loadAssets(String folder,String xml) throws XPathExpressionException,
            ParserConfigurationException,SAXException,IOException {
        // The stream is closed in the finally block even when parsing fails.
        InputStream in=context.getAssets().open(folder+"/"+xml);
        Document doc;
        try{
            doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }finally{
            in.close();
        }
        // Only item elements directly under the root assets element are read.
        NodeList items=(NodeList)XPathFactory.newInstance().newXPath().evaluate("/assets/item",doc,XPathConstants.NODESET);
        HashMap<String,Bitmap> files=new HashMap<String,Bitmap>();
        for(int i=0;i<items.getLength();i++){
            Element item=(Element)items.item(i);
            String name=item.getAttribute("name");
            // getAttribute returns an empty string for a missing attribute, so a missing x, y, w
            // or h makes parseInt throw and the whole load fails.
            int x=Integer.parseInt(item.getAttribute("x"));
            int y=Integer.parseInt(item.getAttribute("y"));
            // Width and height become right and bottom: x 10, y 20, w 100, h 50 give the rect
            // (10,20,110,70).
            rects.put(name,new Rect(x,y,x+Integer.parseInt(item.getAttribute("w")),y+Integer.parseInt(item.getAttribute("h"))));
            String file=item.getAttribute("file");
            // An item without a file stays a rect only and gets no bitmap entry.
            if(file.length()==0) continue;
            // The file cache is local to this call, so a file named by two xml files is decoded
            // once for each.
            if(!files.containsKey(file)){
                InputStream png=context.getAssets().open(folder+"/"+file);
                try{
                    // decodeStream returns null for data it cannot decode, and that null is stored
                    // as the bitmap.
                    files.put(file,BitmapFactory.decodeStream(png));
                }finally{
                    png.close();
                }
            }
            // A later item with the same name overwrites the earlier one in both maps.
            bitmaps.put(name,files.get(file));
        }
    }

    public Bitmap getAssets(String name) {
        return bitmaps.get(name);
    }

    public Rect getRect(String name) {
        // A copy, so callers such as Main.place may change it freely.
        return new Rect(rects.get(name));
    }

    /** Lets go of the loaded images; a stage still showing them keeps drawing them. */
    public void dispose() {
        bitmaps.clear();
        rects.clear();
    }
}
