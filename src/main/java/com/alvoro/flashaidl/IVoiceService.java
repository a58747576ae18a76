/*
 * Defines a Binder interface whose six calls cross process boundaries as numbered transactions,
 * with Stub on the service side and Proxy on the client side. Stub attaches itself under the
 * descriptor so asInterface can hand back the local object in-process. Its onTransact decodes each
 * code, checks the interface token, runs the implementation and writes a no-exception header, plus
 * a 0/1 int for boolean results. Each Proxy method writes the token (and, for startASR, a map),
 * sends the matching code through the remote binder, rethrows any remote exception and decodes the
 * int. Codes and parcel layout must agree on both sides, so changing one side alone breaks every
 * affected call.
 */
package com.alvoro.flashaidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IVoiceService extends IInterface
{
  boolean cancelASR()
    throws RemoteException;

  void getServiceVersion()
    throws RemoteException;

  boolean isServiceInitSuccess()
    throws RemoteException;

  boolean startASR(Map args)
    throws RemoteException;

  boolean stopASR()
    throws RemoteException;

  boolean stopService()
    throws RemoteException;

  public static abstract class Stub extends Binder implements IVoiceService
  {
    /**
     * Every Proxy call writes this as its interface token and onTransact checks it with
     * enforceInterface, so it must be identical in client and service.
     */
    private static final String DESCRIPTOR = "com.alvoro.flashaidl.IVoiceService";
    /**
     * These codes alone select the method in onTransact; for example, code 3 is always decoded as
     * startASR with a map argument, so renumbering one side only misroutes calls.
     */
    static final int TRANSACTION_cancelASR = 5;
    static final int TRANSACTION_getServiceVersion = 6;
    static final int TRANSACTION_isServiceInitSuccess = 1;
    static final int TRANSACTION_startASR = 3;
    static final int TRANSACTION_stopASR = 4;
    static final int TRANSACTION_stopService = 2;

    public Stub()
    {
      // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this object when
      // caller and service share a process, so calls skip parceling.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the registered local object when one matches, and otherwise
     * a new Proxy that marshals each call through the binder.
     */
    public static IVoiceService asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
      if (localInterface instanceof IVoiceService)
        return (IVoiceService)localInterface;
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Stays true for every code handled here; only unknown codes fall through to Binder's
      // default handling, whose result is returned instead.
      boolean handled = true;
      switch (code)
      {
      case TRANSACTION_isServiceInitSuccess:
      {
        // enforceInterface throws when the caller's token differs from DESCRIPTOR, so the
        // implementation never runs for a mismatched client.
        data.enforceInterface(DESCRIPTOR);
        boolean result = isServiceInitSuccess();
        // The header must come before the result because each Proxy method calls readException
        // before readInt.
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_stopService:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = stopService();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_startASR:
      {
        data.enforceInterface(DESCRIPTOR);
        // Reading with this class's loader lets values of app-defined Parcelable types written by
        // writeMap be rebuilt.
        boolean result = startASR(data.readHashMap(getClass().getClassLoader()));
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_stopASR:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = stopASR();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_cancelASR:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = cancelASR();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_getServiceVersion:
        // Only the no-exception header is written here, and the Proxy reads nothing after it.
        data.enforceInterface(DESCRIPTOR);
        getServiceVersion();
        reply.writeNoException();
        break;
      // Asks for the descriptor and is answered without a token check.
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    /**
     * Each method obtains two pooled parcels and recycles both in finally, so they are returned
     * even when transact or readException throws.
     */
    private static class Proxy
      implements IVoiceService
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public boolean cancelASR()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 makes a blocking two-way call, so reply is filled by the time transact
          // returns.
          this.mRemote.transact(TRANSACTION_cancelASR, data, reply, 0);
          // Rethrows an exception the service wrote in place of the no-exception header, before
          // any result is read.
          reply.readException();
          int value = reply.readInt();
          // Stub writes 1 for true and 0 for false; any nonzero value is read as true.
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public void getServiceVersion()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getServiceVersion, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean isServiceInitSuccess()
        throws RemoteException
      {
        // Starting true and clearing only on 0 gives the same mapping as the other methods: 0 is
        // false, any other value true.
        boolean result = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_isServiceInitSuccess, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value == 0)
            result = false;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean startASR(Map args)
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The map goes right after the token, matching the order in which onTransact calls
          // enforceInterface and then readHashMap.
          data.writeMap(args);
          this.mRemote.transact(TRANSACTION_startASR, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean stopASR()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_stopASR, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean stopService()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_stopService, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
