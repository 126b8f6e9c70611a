package br.com.normerio.revplacarnoandroid3.glide;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * The key Glide files an original (source) image under: the image id, then its signature. The
 * digest is built the same way as Glide's own, so the safe key of this key names the same cache
 * entry.
 */
public class DpsOriginalKey implements Key {

    private final String _id;

    private final Key _signature;

    public DpsOriginalKey(String id, Key signature) {
        _id = id;
        _signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(_id.getBytes(STRING_CHARSET_NAME));
        _signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DpsOriginalKey)) {
            return false;
        }
        DpsOriginalKey other = (DpsOriginalKey) o;
        return _id.equals(other._id) && _signature.equals(other._signature);
    }

    @Override
    public int hashCode() {
        return 31 * _id.hashCode() + _signature.hashCode();
    }

    @Override
    public String toString() {
        return "DpsOriginalKey{id=" + _id + ", signature=" + _signature + "}";
    }
}
