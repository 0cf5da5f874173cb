/*
 * Moves a list of CtbBean through a Parcel by reference: writeToParcel writes only a binder
 * wrapping this object, and the Parcel constructor calls transact on that binder so its onTransact
 * writes the list into a scratch parcel. The constructor then reads that parcel back as new
 * CtbBean objects through CtbBean.CREATOR and returns the scratch parcel to the pool.
 */
package br.gov.sp.detran.simulado.dto;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import br.gov.sp.detran.simulado.model.CtbBean;

import java.util.List;

public class CtbArtigoList implements Parcelable {

	public final List<CtbBean> artigos;

	public CtbArtigoList(List<CtbBean> artigos){
		this.artigos = artigos;
	}

	public CtbArtigoList(Parcel in) {
		final Parcel parcel = Parcel.obtain();
		try {
			in.readStrongBinder().transact(IBinder.INTERFACE_TRANSACTION, parcel, parcel, 0);
		} catch (RemoteException e) {
			// Unrecoverable error in the same process.
			throw new RuntimeException(e);
		}
		this.artigos = parcel.createTypedArrayList(CtbBean.CREATOR);
		parcel.recycle();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStrongBinder(new Binder(this));
	}

	private static class Binder extends android.os.Binder {
		private final CtbArtigoList ref;

		public Binder(CtbArtigoList ref) {
			this.ref = ref;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
			// The transaction code and flags are ignored, so every transaction answers with the
			// whole list as a typed list.
			reply.writeTypedList(ref.artigos);
			return true;
		}
	}

	public static final Creator<CtbArtigoList> CREATOR = new Creator<CtbArtigoList>() {
		@Override
		public CtbArtigoList createFromParcel(Parcel in) {
			return new CtbArtigoList(in);
		}

		@Override
		public CtbArtigoList[] newArray(int size) {
			return new CtbArtigoList[size];
		}
	};
}
