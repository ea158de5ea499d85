// Stand-in for the AppBrain SDK's cmn.FetchCallback (not served by any registry).
package cmn;

public interface FetchCallback<T> {
	void onResult(T result);
}
