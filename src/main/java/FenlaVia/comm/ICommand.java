package FenlaVia.comm;

public interface ICommand
{
    public String getPrefix();
    /**
     * after the parse-method is done the hasError()-method can be called to check whether
     * an error occured
     */
    public boolean hasError();
    /**
     * reason of the error
     */
    public String getErrorMessage();

    public void reset();
}
