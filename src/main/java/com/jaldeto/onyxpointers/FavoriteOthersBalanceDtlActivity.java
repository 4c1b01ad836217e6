package com.jaldeto.onyxpointers;

// Balance details of a favourite customer (Op 5) or vendor (Op 8)
public class FavoriteOthersBalanceDtlActivity extends FavoriteAccountBalanceDtlActivity {
}
