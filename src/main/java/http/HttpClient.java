package http;

// The SDK's HTTP client; the ad server can't be had, so loader.AdLoader sends no request with it.
public class HttpClient {
}
