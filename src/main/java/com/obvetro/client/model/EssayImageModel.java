/*
 * Groups three sizes of one essay image, small, middle and big, each held as an
 * EssayImageContentModel. Serializable lets it travel inside EssayCacheModel's image list. This
 * only works at runtime if the content objects it holds can be serialized too.
 */
package com.obvetro.client.model;

import java.io.Serializable;

public class EssayImageModel implements Serializable {
    private EssayImageContentModel smallImage;
    private EssayImageContentModel middleImage;
    private EssayImageContentModel bigImage;

    public EssayImageModel() {
    }

    /**
     * The setters are called in big, middle, small order. That order has no effect, because each
     * setter touches only its own field.
     */
    public EssayImageModel(EssayImageContentModel smallImage, EssayImageContentModel middleImage, EssayImageContentModel bigImage) {
        setBigImage(bigImage);
        setMiddleImage(middleImage);
        setSmallImage(smallImage);
    }

    public EssayImageContentModel getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(EssayImageContentModel smallImage) {
        this.smallImage = smallImage;
    }

    public EssayImageContentModel getMiddleImage() {
        return middleImage;
    }

    public void setMiddleImage(EssayImageContentModel middleImage) {
        this.middleImage = middleImage;
    }

    public EssayImageContentModel getBigImage() {
        return bigImage;
    }

    public void setBigImage(EssayImageContentModel bigImage) {
        this.bigImage = bigImage;
    }
}
