package nativecore;

import com.netease.aoe.AIGameSuite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game renderer (not rebuilt here): keeps the bird and pipe textures and
 * hands back the input texture.
 */
@Implements(value = AIGameSuite.class, isInAndroidSdk = false)
public class ShadowAIGameSuite extends CoreShadow {

    public long birdTexId;

    public long pipeTexId;

    @Implementation
    protected void setTotalTextureIds(long birdTexId, long pipeTexId) {
        this.birdTexId = birdTexId;
        this.pipeTexId = pipeTexId;
    }

    @Implementation
    protected void Release() {
        birdTexId = 0;
        pipeTexId = 0;
    }
}
