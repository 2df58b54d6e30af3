// Stand-in for AndEngine's IEntity (GLES2-AnchorCenter); Entity is its only implementation here.
package org.andengine.entity;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.util.IDisposable;
import org.andengine.util.adt.color.Color;

public interface IEntity extends ITouchArea, IDisposable {
    void onUpdate(float pSecondsElapsed);

    IEntity getParent();

    void setParent(IEntity pEntity);

    boolean hasParent();

    float getX();

    float getY();

    void setX(float pX);

    void setY(float pY);

    void setPosition(float pX, float pY);

    float getWidth();

    float getHeight();

    float getWidthScaled();

    float getHeightScaled();

    float getScaleX();

    float getScaleY();

    void setScale(float pScale);

    void setScale(float pScaleX, float pScaleY);

    void setScaleX(float pScaleX);

    void setScaleY(float pScaleY);

    float getRotation();

    void setRotation(float pRotation);

    boolean isVisible();

    void setVisible(boolean pVisible);

    boolean isIgnoreUpdate();

    void setIgnoreUpdate(boolean pIgnoreUpdate);

    int getZIndex();

    void setZIndex(int pZIndex);

    float getAlpha();

    void setAlpha(float pAlpha);

    Color getColor();

    void setColor(Color pColor);

    void setColor(float pRed, float pGreen, float pBlue);

    void attachChild(IEntity pEntity);

    boolean detachChild(IEntity pEntity);

    void detachChildren();

    boolean detachSelf();

    int getChildCount();

    IEntity getChildByIndex(int pIndex);

    void sortChildren();

    void registerEntityModifier(IEntityModifier pEntityModifier);

    void clearEntityModifiers();

    void registerUpdateHandler(IUpdateHandler pUpdateHandler);

    boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

    void clearUpdateHandlers();

    boolean collidesWith(IEntity pOtherEntity);

    boolean isCulled(Camera pCamera);

    float[] getSceneCenterCoordinates();
}
