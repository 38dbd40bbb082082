package android.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the vendor's AIDL interface of the "karaoke" system service (Lenovo K series),
 * which no registry serves: the calls KaraokeManager makes. asInterface hands out the service
 * object registered in this process; a service in another process is not reached.
 */
public interface IKaraokeService extends IInterface {

    String DESCRIPTOR = "android.media.IKaraokeService";

    abstract class Stub extends Binder implements IKaraokeService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKaraokeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder with no local interface gives null here, unlike an AIDL-generated Stub,
            // which wraps such a binder in a Proxy that forwards each call by transact.
            return local instanceof IKaraokeService ? (IKaraokeService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void openKaraokeDevice(IBinder callback) throws RemoteException;

    void closeKaraokeDevice() throws RemoteException;

    int getKaraokeState() throws RemoteException;

    void setKaraokeMode(int mode) throws RemoteException;

    int getKaraokeMode() throws RemoteException;

    void setKaraokeEffect(int effect) throws RemoteException;

    int getKaraokeEffect() throws RemoteException;

    void setEarFeedbackVolume(int volume) throws RemoteException;

    int getEarFeedbackVolume() throws RemoteException;

    void setUserModeReverberation(int value) throws RemoteException;

    int getUserModeReverberation() throws RemoteException;

    void setUserModeEchoDelay(int value) throws RemoteException;

    int getUserModeEchoDelay() throws RemoteException;

    void setUserModeEchoFeedback(int value) throws RemoteException;

    int getUserModeEchoFeedback() throws RemoteException;

    void setUserModeEffectLevel(int value) throws RemoteException;

    int getUserModeEffectLevel() throws RemoteException;

    void setUserModeEqualLevel(int value) throws RemoteException;

    int getUserModeEqualLevel() throws RemoteException;

    void setMusicPitchLevel(int value) throws RemoteException;

    int getMusicPitchLevel() throws RemoteException;

    int isSupportedAudioEffect(int effect) throws RemoteException;
}
